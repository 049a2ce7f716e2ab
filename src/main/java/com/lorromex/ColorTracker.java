package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Remembers the marker colour painted at pixel (0,0) of the last countdown, so that grabbed frames
 * still showing the countdown window are recognised and dropped.
 */
public class ColorTracker {
  private static volatile int marker;
  private static volatile boolean set;

  public static void record(int rgb) {
    marker = rgb;
    set = true;
  }

  public static boolean isMarked(BufferedImage image) {
    return set && image.getRGB(0, 0) == marker;
  }
}
