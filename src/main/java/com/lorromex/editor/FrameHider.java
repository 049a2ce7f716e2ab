/*
 * Lets FrameRegistry hide the editor frame and get hold of it. Both methods go through the static
 * EditorWindow.mainFrame, so they need open to have run.
 */
package com.lorromex.editor;

import com.lorromex.common.FrameController;
import com.lorromex.common.Log;

import javax.swing.JFrame;

class FrameHider implements FrameController {
  public void hide() {
    // Hides the frame only when it is visible and logs its location and size first.
    if (EditorWindow.mainFrame.isVisible()) {
      Log.info("HIDING main frame in hideFrame. (loc:" +
                          EditorWindow.mainFrame.getLocationOnScreen() + " size:" +
                          EditorWindow.mainFrame.getSize() + ")");
      EditorWindow.mainFrame.setVisible(false);
    }
  }

  public JFrame getFrame() {
    return EditorWindow.mainFrame;
  }
}
