package com.lorromex.common;

/** Holds the recordings folder the program works in. */
public class FolderContext {
  private static ScreencastFolder folder;

  public static void set(ScreencastFolder f) {
    folder = f;
  }

  public static ScreencastFolder get() {
    return folder;
  }
}
