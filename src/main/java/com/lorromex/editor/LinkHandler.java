/*
 * Acts on link pairs by name. "detail" opens the session detail view, "open" opens the path
 * through java.awt.Desktop, "browse" shows the file in the system file manager, and "exit" asks
 * CloseManager to close. Other names are ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;
import com.lorromex.common.PairLineHandler;
import com.lorromex.common.Platform;
import com.lorromex.common.ProcessLauncher;

import java.io.File;
import java.lang.reflect.Method;

class LinkHandler extends PairLineHandler {
  @Override
  public void handlePair(String name, String value) {
    if (name.equals("detail")) {
      Log.info("==== Clicked link type: " + name + " arg: " + value +
                          " (handling in global link listener)");
      EditorController.showDetail(value);
    } else if (name.equals("open")) {
      Log.info("==== Clicked link type: " + name + " arg: " + value +
                          " (handling in global link listener)");
      try {
        // Desktop is looked up by reflection. Any exception, including a missing class or method,
        // is logged as a warning and is not rethrown.
        Class desktopClass = Class.forName("java.awt.Desktop");
        Method method = desktopClass.getDeclaredMethod("open", File.class);
        method.invoke(desktopClass.getDeclaredMethod("getDesktop").invoke(null),
                      new File(value));
      } catch (Exception e) {
        Log.warn("Failed to open for path: " + value);
      }
    } else if (name.equals("browse")) {
      Log.info("==== Clicked link type: " + name + " arg: " + value +
                          " (handling in global link listener)");
      try {
        if (Platform.isWindows()) {
          // The path is quoted before it goes into the command. Windows uses explorer with /select
          // and macOS uses open -R.
          new ProcessLauncher(String.format("explorer /select, %s",
              ProcessLauncher.quote(value)));
        } else if (Platform.isMac()) {
          new ProcessLauncher(String.format("/usr/bin/open -R %s",
              ProcessLauncher.quote(value)));
        } else {
          Log.info(
              "Ignoring open since we're not on mac or windows.");
        }
      } catch (Exception e) {
        Log.warn("Failed to browse for path: " + value);
      }
    }
    else if (name.equals("exit")) {
        Log.info("==== Clicked link type: " + name + " arg: " + value +
                            " (handling in global link listener)");
        CloseManager.requestClose();
      }
 }
}
