/*
 * Runs once capture reports "starting": it resets the capture factory and removes the listener
 * that CaptureManager.start registered.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

class CaptureStartListener implements EditorEventListener {
  public void onEvent(String eventName, String ... args) {
    if(eventName.equals(AppletParamNames.doCapture.name()) && args[0].equals("starting")) {
      CaptureManager.factory.reset();
      // Removal during dispatch is allowed because EditorListeners iterates over a copy-on-write
      // snapshot.
      EditorListeners.removeListener(CaptureManager.listener);
    }
  }
}
