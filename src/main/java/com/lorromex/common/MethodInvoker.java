package com.lorromex.common;

import java.io.PrintStream;

/**
 * The tracker: hands each call to the process that launched the program, as one line on standard
 * output holding the name and the arguments, separated by tabs.
 */
public class MethodInvoker implements InvocationTarget {
  private static final PrintStream out = System.out;

  public Object invoke(String name, String... params) {
    StringBuilder line = new StringBuilder(name);
    for (String p : params)
      line.append('\t').append(p);
    synchronized (out) {
      out.println(line);
      out.flush();
    }
    return null;
  }
}
