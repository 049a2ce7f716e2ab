package com.lorromex.common;

/** Counts the frames captured over one recorder run, across the recorder's restarts after settings. */
public class RecordState {
  private static int frames;

  public static synchronized void reset() {
    frames = 0;
  }

  public static synchronized void addFrames(int count) {
    frames += count;
  }

  public static synchronized int getFrames() {
    return frames;
  }
}
