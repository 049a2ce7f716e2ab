/*
 * Splits a command line on spaces outside double quotes and starts the parts as a process that
 * shares this program's standard input, output and error; building the object is what launches it.
 */
package com.lorromex.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts a command line; double quotes keep a part with spaces together. */
public class ProcessLauncher {
  public ProcessLauncher(String commandLine) throws IOException {
    List<String> parts = new ArrayList<String>();
    StringBuilder part = new StringBuilder();
    boolean quoted = false;
    for (char c : commandLine.toCharArray()) {
      // Quote marks only toggle the mode and are dropped, so a quoted "a b" becomes one part a b;
      // runs of spaces give no empty parts.
      if (c == '"') quoted = !quoted;
      else if (c == ' ' && !quoted) {
        if (part.length() > 0) parts.add(part.toString());
        part.setLength(0);
      } else part.append(c);
    }
    if (part.length() > 0) parts.add(part.toString());
    new ProcessBuilder(parts).inheritIO().start();
  }

  public static String quote(String s) {
    return "\"" + s + "\"";
  }
}
