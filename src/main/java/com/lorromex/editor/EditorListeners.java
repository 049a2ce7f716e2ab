/*
 * Static registry that fans editor events out to listeners. It is backed by a copy-on-write list,
 * so listeners may add or remove listeners while an event is being dispatched.
 */
package com.lorromex.editor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorListeners {
  private static List<EditorEventListener> listeners = new CopyOnWriteArrayList<EditorEventListener>();


  public static void addListener(EditorEventListener listener) {
    // Null is ignored. The same listener added twice is called twice per event.
    if(listener == null) {
      return;
    }
    listeners.add(listener);
  }
  public static void removeListener(EditorEventListener listener) {
    if(listener == null) {
      return;
    }
    // Removes one occurrence of the listener, the first one in the list.
    listeners.remove(listener);
  }

  /**
   * Iterates over a snapshot taken at the start of the loop. An exception from a listener stops
   * the remaining listeners and goes to the caller.
   */
  public static void dispatch(String eventName, String ...args) {
    for(Iterator<EditorEventListener> i = listeners.iterator(); i.hasNext();) {
      EditorEventListener listener = i.next();
      listener.onEvent(eventName, args);
    }
  }
}
