package com.lorromex.common;

/** Gives the recorder's settings: the kept profile, or the factory defaults when none is kept. */
public class CaptureDefaults {

  public static CaptureSettings getDefaults() {
    CaptureSettings kept = (CaptureSettings) StateStore.forName(CaptureSettings.PROFILE_STORE).get(CaptureSettings.PROFILE_KEY);
    return kept != null ? kept : new CaptureSettings();
  }
}
