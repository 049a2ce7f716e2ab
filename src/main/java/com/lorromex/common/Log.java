/*
 * Formats each message as time, level, program name and text, and prints it to standard error as
 * one line, with a stack trace after it when one is given. All levels go through one synchronized
 * write, so lines from different threads written by this class don't interleave.
 */
package com.lorromex.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The program's log. It writes to standard error, since standard output is the tracker's channel
 * to the launching process.
 */
public class Log {
  private static String name = "";
  /**
   * Debug output stays off unless the JVM runs with the system property recorder.debug set to
   * true; it is read once, when the class loads.
   */
  static boolean debugOn = Boolean.getBoolean("recorder.debug");

  public static void init(String appName) {
    name = appName;
  }

  public static void debug(Object msg) {
    if (debugOn) write("DEBUG", msg, null);
  }

  public static void info(Object msg) {
    write("INFO", msg, null);
  }

  public static void warn(Object msg) {
    write("WARN", msg, null);
  }

  public static void error(String msg, Throwable t) {
    write("ERROR", msg, t);
  }

  public static void error(Throwable t) {
    write("ERROR", String.valueOf(t), t);
  }

  private static synchronized void write(String level, Object msg, Throwable t) {
    StringWriter text = new StringWriter();
    text.append(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())).append(' ')
        .append(level).append(' ').append(name).append(": ").append(String.valueOf(msg));
    if (t != null) {
      text.append('\n');
      // The trace is appended to the same string as the message, so a single println emits both
      // together.
      t.printStackTrace(new PrintWriter(text));
    }
    System.err.println(text);
  }
}
