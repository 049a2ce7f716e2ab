package com.lorromex.common;

/**
 * Handler of method invocations in a java "namespace".
 */
public interface InvocationTarget {
  /**
   * Takes a method name plus any number of string arguments and returns the result as a plain
   * Object.
   */
  Object invoke(String name, String... params);
}
