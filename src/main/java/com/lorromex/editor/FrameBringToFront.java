/*
 * Event-thread task that shows the editor frame if it is hidden, restores it from iconified state
 * and raises it above other windows. It does nothing before the frame exists.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

import java.awt.Frame;

class FrameBringToFront implements Runnable {
  public void run() {
    if (EditorWindow.mainFrame == null) {
      return;
    }
    if (!EditorWindow.mainFrame.isVisible()) {
      EditorWindow.mainFrame.setVisible(true);
      Log.info("UNHIDING main frame for bringFrameToFront. (loc:" +
                          EditorWindow.mainFrame.getLocationOnScreen() + " size:" +
                          EditorWindow.mainFrame.getSize() + ")");
    }

    Log.info("Bringing main frame to top.");


    int extendedState = EditorWindow.mainFrame.getExtendedState();
    // Only the iconified bit is cleared, so a maximized state survives. For example, 7
    // (MAXIMIZED_BOTH plus ICONIFIED) becomes 6.
    extendedState &= ~Frame.ICONIFIED;
    EditorWindow.mainFrame.setExtendedState(extendedState);
    // Always-on-top is switched on only for the toFront and requestFocus calls, then switched off
    // again, so the frame does not stay pinned above other windows.
    EditorWindow.mainFrame.setAlwaysOnTop(true);
    EditorWindow.mainFrame.toFront();
    EditorWindow.mainFrame.requestFocus();
    EditorWindow.mainFrame.setAlwaysOnTop(false);


    Log.info("Main frame positing after bringFrameToFront. (loc:" +
                        EditorWindow.mainFrame.getLocationOnScreen() + " size:" +
                        EditorWindow.mainFrame.getSize() + ")");

  }

}
