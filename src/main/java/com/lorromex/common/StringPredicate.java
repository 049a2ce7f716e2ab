/*
 * Test on a single string that returns true when the string matches.
 */
package com.lorromex.common;

public interface StringPredicate {
  public boolean matches(String val);
}
