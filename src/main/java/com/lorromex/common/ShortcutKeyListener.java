package com.lorromex.common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/** Captures shortcut key sequences */
class ShortcutKeyListener implements KeyListener {

  /**
   * Field that shows the captured shortcut text.
   */
  final JTextField field;
  
  ShortcutKeyListener(JTextField field) {
    this.field = field;
  }
  
  public void keyTyped(KeyEvent keyEvent) {
    // eat keyTyped as we are handling keyPressed
    // A typed event has no key code, only its character, which for these two keys is their code.
    if (keyEvent.getKeyChar() != KeyEvent.VK_ENTER &&
        keyEvent.getKeyChar() != KeyEvent.VK_ESCAPE) {
      keyEvent.consume();
      return;
    }
  }
  
  public void keyPressed(KeyEvent keyEvent) {
    // prevent useless key shortcuts
    int keyCode = keyEvent.getKeyCode();
    // Enter and Escape are left alone and not consumed, so they reach other listeners and the
    // field text is kept.
    if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE) 
      return;
    
    String optionLabel = Platform.isMac() ? "OPTION" : "ALT";
    // On Mac the command modifier comes from the Meta key and is shown as the command symbol;
    // elsewhere it comes from Control and is shown as CTRL.
    String commandLabel = Platform.isMac() ? "\u2318" : "CTRL";
    String shortcut = "";
    if (keyEvent.isShiftDown()) 
      shortcut += "SHIFT";
    // The parts are joined with "-" in a fixed order of SHIFT, command and option, e.g. Shift+Ctrl
    // on Windows gives "SHIFT-CTRL".
    if (keyEvent.isControlDown() && !Platform.isMac() || keyEvent.isMetaDown() && Platform.isMac())  
      shortcut += shortcut.length() == 0 ? commandLabel : "-" + commandLabel;
    if (keyEvent.isAltDown()) 
      shortcut += shortcut.length() == 0 ? optionLabel : "-" + optionLabel;
    // The key name is added only when at least one modifier is held, so a bare key leaves the
    // field empty.
    if (!shortcut.isEmpty() && HotKeyFormatter.keyName(keyEvent) != null)
      shortcut += "-" + HotKeyFormatter.keyName(keyEvent);
    field.setText(shortcut);
    keyEvent.consume();
  }

  public void keyReleased(KeyEvent keyEvent) {
    // eat keyReleased as we are handling keyPressed
    if (keyEvent.getKeyCode() != KeyEvent.VK_ENTER && keyEvent.getKeyCode() != KeyEvent.VK_ESCAPE) {
      keyEvent.consume();
    }

    // only process valid key sequences!
    String shortcut = field.getText();
    // Keeps only text whose second-to-last character is "-", so the key name must be a single
    // character; "CTRL-A" stays, while "CTRL-F1" and a lone "SHIFT" are cleared.
    if (shortcut.length() > 2 && shortcut.charAt(shortcut.length() - 2) != '-')
      field.setText("");
    // Shift plus one character is just a typed letter, so it is not kept as a shortcut.
    if (shortcut.matches("SHIFT-\\w"))
      field.setText("");
    keyEvent.consume();
  }
}
