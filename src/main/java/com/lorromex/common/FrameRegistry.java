/*
 * Keeps one FrameController in a static field; register replaces it and get returns the last one
 * registered, or null before the first register.
 */
package com.lorromex.common;

/** Holds the main frame's controller. */
public class FrameRegistry {
  private static FrameController controller;

  public static void register(FrameController c) {
    controller = c;
  }

  public static FrameController get() {
    return controller;
  }
}
