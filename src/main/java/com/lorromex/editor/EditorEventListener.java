package com.lorromex.editor;

/**
 * Receives named editor events with string arguments from EditorListeners.dispatch.
 */
public interface EditorEventListener {
  void onEvent(String eventName, String ...args);
}
