/*
 * A screen that can be shown, kept on EditorController's back stack.
 */
package com.lorromex.editor;

public interface Page {
  void show();
}
