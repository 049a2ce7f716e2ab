package com.lorromex.common;

/** Constants shared by the recorder and the export. */
public class AppConstants {
  /** Frames per second of the webcam beside a screen recording (webcam-only mode uses 15). */
  public static final int WEBCAM_FPS = 10;
}
