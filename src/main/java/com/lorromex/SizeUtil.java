package com.lorromex;

import java.awt.Dimension;

/** The largest recording size allowed and whether the recorder lets mouse clicks through its windows. */
public class SizeUtil {
  private static Dimension maxSize;
  private static boolean ignoreMouse = true;

  public static void setMaxSize(Dimension size) {
    maxSize = size;
  }

  public static Dimension getMaxSize() {
    return maxSize;
  }

  /** True: the annotation window lets clicks through to the windows below. */
  public static void setIgnoreMouse(boolean ignore) {
    ignoreMouse = ignore;
  }

  public static boolean isIgnoreMouse() {
    return ignoreMouse;
  }
}
