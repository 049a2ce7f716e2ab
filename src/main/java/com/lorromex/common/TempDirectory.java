package com.lorromex.common;

import java.io.File;

/** Tool for setting location of temporary files. */
public class TempDirectory {
  
  /**
   * Once set, always ends with the platform file separator.
   */
  private static String DIR;
  
  /**
   * A null argument throws NullPointerException.
   */
  public static void setDir(String temp) {
    DIR = temp;
    // Adds a trailing separator so callers can append file names directly.
    if (!DIR.endsWith(File.separator)) DIR += File.separator;
  }
  
  /** Get the temp directory for the current JVM process. */
  public static String getDir() {
    // Until setDir is called, falls back to the java.io.tmpdir system property.
    if (DIR == null) // default since never set
      setDir(System.getProperty("java.io.tmpdir"));
    
    return DIR;
  }
}
