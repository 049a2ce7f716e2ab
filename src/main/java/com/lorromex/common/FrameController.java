package com.lorromex.common;

import javax.swing.JFrame;

/** Gives the program's main frame to those that must hide it or own windows by it. */
public interface FrameController {
  void hide();

  JFrame getFrame();
}
