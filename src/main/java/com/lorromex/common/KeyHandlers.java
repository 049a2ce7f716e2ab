/*
 * Keeps a program-wide list of key listeners and relays each typed, pressed or released event to
 * all of them, in the order they were added, through the keyListener field. Listeners may be added
 * or removed at any time from any thread.
 */
package com.lorromex.common;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Program-wide key listeners, fed by the KeyEventQueue that install() pushes. */
public class KeyHandlers {
  /**
   * A copy-on-write list lets a listener add or remove listeners while an event is being relayed:
   * each loop below runs over the list as it stood when the loop began.
   */
  private static final List<KeyListener> listeners = new CopyOnWriteArrayList<KeyListener>();
  private static boolean installed;

  /** Passes each key event to every registered listener. */
  static final KeyListener keyListener = new KeyListener() {
    public void keyTyped(KeyEvent e) {
      for (KeyListener l : listeners) l.keyTyped(e);
    }

    public void keyPressed(KeyEvent e) {
      for (KeyListener l : listeners) l.keyPressed(e);
    }

    public void keyReleased(KeyEvent e) {
      for (KeyListener l : listeners) l.keyReleased(e);
    }
  };

  public static synchronized void install() {
    // The flag is read and set under the class lock, so a second call never pushes another queue
    // on top of the first.
    if (installed) return;
    installed = true;
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new KeyEventQueue());
  }

  public static void addKeyListener(KeyListener listener) {
    listeners.add(listener);
  }

  public static void removeKeyListener(KeyListener listener) {
    listeners.remove(listener);
  }
}
