package com.lorromex.common;

/** Finds, deletes and marks for deletion the recordings of the recordings folder. */
public class RecordingRegistry {

  /** The folder that holds the recording's files. */
  public static ScreencastFolder get(String id) {
    ScreencastFolder folder = FolderContext.get();
    return folder != null ? folder : ScreencastFolder.getDefault();
  }

  public static boolean delete(String id) {
    Log.info("Deleting recording: " + id);
    return get(id).delete(id);
  }

  public static void markDeleteOnExit(String id) {
    get(id).markDeleted(id);
  }

  public static void unmarkDeleteOnExit(String id) {
    get(id).unmarkDeleted(id);
  }
}
