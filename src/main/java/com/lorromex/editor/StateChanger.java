package com.lorromex.editor;

import com.lorromex.common.Log;

import java.awt.EventQueue;

/**
 * Forwards editor state changes to a StateUpdateTask queued on the event thread.
 */
class StateChanger implements StateChangeListener<EditorDisplayProperties.State> {
  EditorDisplayProperties.State state;
  public void onStateChanged(EditorDisplayProperties.State toState) {
    // A repeat of the last state is ignored. The field starts as null, so the first non-null state
    // always passes.
    if(state == toState) {
      return;
    }
    // The state is recorded before the task is queued, so repeated notifications are dropped even
    // while the update is still pending.
    state = toState;
    try {
      EventQueue.invokeLater(new StateUpdateTask(this, toState));
    } catch(Exception e) {
      Log.error("Failed to change state: " + toState, e);
    }
  }

}
