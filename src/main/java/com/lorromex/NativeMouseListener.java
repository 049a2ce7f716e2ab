package com.lorromex;

/**
 * Told by Native's global mouse hook about each mouse press, in screen coordinates; button is
 * MouseEvent.BUTTON1 to BUTTON3.
 */
public interface NativeMouseListener {
  void mouseClicked(int x, int y, int button);
}
