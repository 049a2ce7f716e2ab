package com.lorromex.common;

/**
 * Handler of script calls.
 */
public interface ScriptInvoker {
  /**
   * Takes a script call name plus any number of string arguments and returns the result as a plain
   * Object.
   */
  Object invoke(String name, String... params);
}
