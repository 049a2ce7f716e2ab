package com.lorromex.common;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/** Converts hot keys between the stored form ("SHIFT-CTRL-ALT-A") and the text shown to the user. */
public class HotKeyFormatter {

  /** Stored form to display text: on Mac CTRL shows as the command sign and ALT as OPTION. */
  public static String format(String key) {
    if (key == null) return "";
    if (!Platform.isMac()) return key;
    return replaceParts(key, "CTRL", "\u2318", "ALT", "OPTION");
  }

  /** Display text back to the stored form; blank text gives "". */
  public static String parse(String text) {
    if (text == null || text.trim().length() == 0) return "";
    text = text.trim();
    if (!Platform.isMac()) return text;
    return replaceParts(text, "\u2318", "CTRL", "OPTION", "ALT");
  }

  /** Lets the field capture a key combination as it is pressed. */
  public static void attachTo(JTextField field) {
    field.addKeyListener(new ShortcutKeyListener(field));
  }

  /** Name of the pressed key, or null for a modifier key alone. */
  public static String keyName(KeyEvent keyEvent) {
    switch (keyEvent.getKeyCode()) {
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_ALT_GRAPH:
      case KeyEvent.VK_META:
      case KeyEvent.VK_UNDEFINED:
        return null;
      default:
        return KeyEvent.getKeyText(keyEvent.getKeyCode()).toUpperCase();
    }
  }

  private static String replaceParts(String key, String from1, String to1, String from2, String to2) {
    String[] parts = key.split("-", -1);
    StringBuilder sb = new StringBuilder();
    // The last part is the key itself and is never a modifier.
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      if (i < parts.length - 1 && part.equals(from1)) part = to1;
      else if (i < parts.length - 1 && part.equals(from2)) part = to2;
      sb.append(i == 0 ? "" : "-").append(part);
    }
    return sb.toString();
  }
}
