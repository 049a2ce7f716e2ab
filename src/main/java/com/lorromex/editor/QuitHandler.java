package com.lorromex.editor;

import com.lorromex.common.ConfirmableAction;

/**
 * Quit hook registered on macOS: confirming a quit closes the editor, which exits the process.
 */
class QuitHandler extends ConfirmableAction {
  QuitHandler(String handlerName) {
    super(handlerName);
  }
  @Override
  public boolean confirm(Object event) {
    EditorWindow.close();
    return true;
  }
}
