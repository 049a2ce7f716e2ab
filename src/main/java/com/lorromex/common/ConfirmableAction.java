package com.lorromex.common;

import java.awt.Desktop;

/**
 * A system action the program may refuse, such as the Mac menu's Quit ("handleQuit"); confirm
 * decides.
 */
public abstract class ConfirmableAction {
  final String handlerName;

  public ConfirmableAction(String handlerName) {
    this.handlerName = handlerName;
  }

  public abstract boolean confirm(Object event);

  public static void register(final ConfirmableAction action) {
    if (action.handlerName.equals("handleQuit") && Desktop.isDesktopSupported()
        && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER))
      Desktop.getDesktop().setQuitHandler((e, response) -> {
        if (action.confirm(e)) response.performQuit();
        else response.cancelQuit();
      });
  }
}
