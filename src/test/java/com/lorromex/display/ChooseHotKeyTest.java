/*
 * Tests the hot-key chooser dialog: only OK returns the keys pressed in it, while Cancel, Escape
 * and closing the window each return an empty string. choose opens the modal dialog with a key
 * already set, and a second thread waits until it shows, types Ctrl+Alt+K into its text field on
 * the event thread and then leaves by the chosen way, after which getHotKey is read.
 */
package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorromex.it.CaptureAct;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** The hot-key chooser: the keys pressed, then OK, Cancel, Escape or closing it. */
class ChooseHotKeyTest {
  /**
   * Depth-first search for the first component of the given type; a text is compared only when
   * given, and then the component is cast to a button.
   */
  static <T> T find(Component c, Class<T> type, String text) {
    if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents()) {
        T found = find(child, type, text);
        if (found != null) return found;
      }
    return null;
  }

  String choose(String end) throws Exception {
    // The dialog starts with a key already set, so a way out that gives none has to clear it.
    ChooseHotKey dialog = new ChooseHotKey(null, "SHIFT-CTRL-ALT-P");
    JTextField field = find(dialog.getContentPane(), JTextField.class, null);
    assertEquals("SHIFT-CTRL-ALT-P", field.getText());
    // The keys are sent from another thread because setVisible on a modal dialog blocks this one
    // until the dialog closes.
    Thread user = new Thread(() -> {
      try {
        CaptureAct.until(20000, dialog::isShowing);
        EventQueue.invokeAndWait(() -> {
          int mods = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
          field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, mods, KeyEvent.VK_K, KeyEvent.CHAR_UNDEFINED));
          field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, mods, KeyEvent.VK_K, KeyEvent.CHAR_UNDEFINED));
          if (end.equals("Escape"))
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
          else if (end.equals("close")) dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
          else find(dialog.getContentPane(), AbstractButton.class, end).doClick();
        });
      } catch (Exception e) {
        // invokeAndWait throws checked exceptions, which the Runnable cannot throw, so they are
        // wrapped.
        throw new IllegalStateException(e);
      }
    });
    user.start();
    dialog.pack();
    dialog.setVisible(true); // modal: returns once the dialog is gone
    // The join ensures the user thread has finished before the result is read.
    user.join();
    return dialog.getHotKey();
  }

  @Test
  void okGivesThePressedKeysAndTheOtherWaysOutGiveNone() throws Exception {
    assertEquals("CTRL-ALT-K", choose("OK"));
    assertEquals("", choose("Cancel"));
    assertEquals("", choose("Escape"));
    assertEquals("", choose("close"));
  }
}
