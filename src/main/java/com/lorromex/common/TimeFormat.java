package com.lorromex.common;

/**
 * Formats a time in milliseconds as whole seconds, or as seconds and tenths ("65.3").
 */
public class TimeFormat {
  public static String format(long ms, boolean fraction) {
    long seconds = ms / 1000;
    if (!fraction) {
      return String.valueOf(seconds);
    }
    return seconds + "." + (ms % 1000) / 100;
  }
}
