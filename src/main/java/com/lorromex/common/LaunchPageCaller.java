package com.lorromex.common;

/** Calls a function of the page that launched the program: one line to the launching process. */
public class LaunchPageCaller {
  public void call(String name, String[] args) {
    new MethodInvoker().invoke(name, args);
  }
}
