/*
 * Tests how HotKeyFormatter turns typed keys into a shortcut string and how it converts between
 * the stored and shown forms away from a Mac. type clears the field and passes a press and a
 * release directly to each key listener that attachTo installed, then returns whatever text the
 * listeners left in the field.
 */
package com.lorromex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** Hot keys as typed into a field and their stored and shown forms (not on a Mac). */
class HotKeyFormatterTest {
  final JTextField field = new JTextField();

  /**
   * Events go straight to the listeners instead of the event queue, so the field's text is settled
   * by the time this returns.
   */
  String type(int modifiers, int key) {
    field.setText("");
    for (KeyListener l : field.getKeyListeners()) {
      l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
      l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
    }
    return field.getText();
  }

  @Test
  void typedKeysGiveModifiersInOrderThenTheKeyAndOnlyWholeShortcutsStay() {
    // attachTo has to run before type, since type only reaches the listeners present on the field.
    HotKeyFormatter.attachTo(field);
    int shift = InputEvent.SHIFT_DOWN_MASK, ctrl = InputEvent.CTRL_DOWN_MASK, alt = InputEvent.ALT_DOWN_MASK;
    assertEquals("CTRL-ALT-K", type(alt | ctrl, KeyEvent.VK_K));
    // Whatever order the masks are combined in, the string always lists SHIFT, CTRL, ALT, then the
    // key.
    assertEquals("SHIFT-CTRL-ALT-P", type(ctrl | alt | shift, KeyEvent.VK_P));
    assertEquals("", type(0, KeyEvent.VK_K)); // a key alone
    assertEquals("", type(shift, KeyEvent.VK_A)); // a typed capital
    assertEquals("", type(ctrl, KeyEvent.VK_F1)); // key names of one character only
    assertEquals("", type(ctrl | alt, KeyEvent.VK_ALT)); // modifiers alone
  }

  @Test
  void storedAndShownFormsAreTheSameOffMacAndBlankIsNone() {
    assertEquals("SHIFT-CTRL-ALT-A", HotKeyFormatter.format("SHIFT-CTRL-ALT-A"));
    // parse trims the surrounding spaces.
    assertEquals("CTRL-ALT-K", HotKeyFormatter.parse(" CTRL-ALT-K "));
    assertEquals("", HotKeyFormatter.format(null));
    assertEquals("", HotKeyFormatter.parse("  "));
    assertEquals("", HotKeyFormatter.parse(null));
    assertNull(HotKeyFormatter.keyName(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)));
    // keyName still names F1 even though a key like it typed into the field leaves nothing.
    assertEquals("F1", HotKeyFormatter.keyName(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
  }
}
