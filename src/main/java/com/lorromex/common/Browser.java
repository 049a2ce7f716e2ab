/*
 * Uses Desktop browsing where it is offered, otherwise starts the Mac open command or xdg-open
 * with the link; failures go to the caller.
 */
package com.lorromex.common;

import java.awt.Desktop;
import java.net.URI;

/** Opens a page in the system's browser. */
public class Browser {
  public static void open(String url) throws Exception {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      Desktop.getDesktop().browse(new URI(url));
    else
      new ProcessBuilder(Platform.isMac() ? "open" : "xdg-open", url).start();
  }
}
