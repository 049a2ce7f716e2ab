package com.lorromex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The recorder's settings: the profile that the settings dialog keeps, and a copy per capture. */
public class CaptureSettings implements Serializable {
  private static final long serialVersionUID = 1L;
  static final String PROFILE_STORE = "CaptureSettings";
  static final String PROFILE_KEY = "profile";

  private String recordHotKey;
  private String annotateHotKey;
  private String nextSectionHotKey;
  private int maxMinutes;
  private int frameRate;

  public String getRecordHotKey() {
    return recordHotKey;
  }

  public void setRecordHotKey(String recordHotKey) {
    this.recordHotKey = recordHotKey;
  }

  public String getAnnotateHotKey() {
    return annotateHotKey;
  }

  public void setAnnotateHotKey(String annotateHotKey) {
    this.annotateHotKey = annotateHotKey;
  }

  public String getNextSectionHotKey() {
    return nextSectionHotKey;
  }

  public void setNextSectionHotKey(String nextSectionHotKey) {
    this.nextSectionHotKey = nextSectionHotKey;
  }

  public int getMaxMinutes() {
    return maxMinutes;
  }

  public void setMaxMinutes(int maxMinutes) {
    this.maxMinutes = maxMinutes;
  }

  public int getFrameRate() {
    return frameRate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  public String getTmpDir() {
    return TempDirectory.getDir();
  }

  /** Keeps these settings as the profile that later starts use. */
  public void saveProfile() {
    StateStore store = StateStore.forName(PROFILE_STORE);
    store.put(PROFILE_KEY, this);
    store.commit(true);
  }

  /** Keeps a copy of the settings a capture starts with in the temp folder. */
  public static void save(String id, CaptureSettings settings) {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(id)))) {
      out.writeObject(settings);
    } catch (IOException e) {
      Log.error("Failed to save capture settings for id: " + id, e);
    }
  }

  /** Removes the recordings marked for deletion. */
  public static void clearDeleted() {
    ScreencastFolder.removeDeleted();
  }

  private static File file(String id) {
    return new File(TempDirectory.getDir(), id + ".settings");
  }
}
