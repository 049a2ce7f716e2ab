/*
 * Reacts to doCapture events whose first argument is "done" or "error". It ignores them while the
 * recorder is active. In recorder state with a second argument of "0" it closes the editor, which
 * ends the process. In every other case it brings the editor window to the front.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;
import com.lorromex.display.RecorderState;

class CaptureEventHandler implements EditorEventListener {
  final EditorDisplayProperties settings;
  CaptureEventHandler(EditorDisplayProperties settings) {
    this.settings = settings;
  }
  @Override
  public void onEvent(String eventName, String ... args) {
    if(eventName.equals("doCapture")) {
      if(args[0].equals("done") || args[0].equals("error")) {
        if(RecorderState.isActive()) {
          return;
        }
        if(settings.getState() == EditorDisplayProperties.State.recorder && args[1].equals("0")) {
          Log.info("On recorder state and nothing captured so just return.");
          EditorWindow.close();
          return;
        }
        EditorWindow.bringToFront();
      }
    }
  }
}
