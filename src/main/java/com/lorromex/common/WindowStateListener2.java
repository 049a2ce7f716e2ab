/*
 * Registers one program-wide listener for window state events and writes each change as a debug
 * line with the given name, the old and new states, and the frame's title or the window's name;
 * nothing shows unless debug logging is on.
 */
package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

/** Logs the state changes of the program's windows (iconified, maximized, normal). */
public class WindowStateListener2 {
  public static void init(final String name) {
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      WindowEvent we = (WindowEvent)e;
      Log.debug(name + " window state " + we.getOldState() + " -> " + we.getNewState() + ": "
          + (we.getWindow() instanceof Frame ? ((Frame)we.getWindow()).getTitle() : we.getWindow().getName()));
    }, AWTEvent.WINDOW_STATE_EVENT_MASK);
  }
}
