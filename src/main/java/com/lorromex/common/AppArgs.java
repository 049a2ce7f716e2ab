package com.lorromex.common;

/** Keeps the argument the launching process gives the program first. */
public class AppArgs {
  private static String args;

  public static void init(String appArgs) {
    args = appArgs;
  }
}
