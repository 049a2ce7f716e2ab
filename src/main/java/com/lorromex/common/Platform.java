package com.lorromex.common;

import java.awt.GraphicsEnvironment;
import java.awt.SystemTray;

/** Answers what the operating system offers. */
public class Platform {
  private static final String os = System.getProperty("os.name", "").toLowerCase();

  public static boolean isMac() {
    return os.startsWith("mac");
  }

  public static boolean isWindows() {
    return os.startsWith("windows");
  }

  /** Mac OS X before 10.6. */
  public static boolean isLegacyMac() {
    if (!isMac()) return false;
    String[] v = System.getProperty("os.version", "10.6").split("\\.");
    return v.length > 1 && v[0].equals("10") && Integer.parseInt(v[1]) < 6;
  }

  public static boolean isTrayAvailable() {
    return !GraphicsEnvironment.isHeadless() && SystemTray.isSupported();
  }

  /** Popups need a visible owner frame where the window manager won't raise ownerless ones. */
  public static boolean isHiddenFrameNeeded() {
    return isMac();
  }

  /** The microphone volume can't be set where the system offers no mixer control for it. */
  public static boolean isMicVolumeDisabled() {
    return isLegacyMac();
  }
}
