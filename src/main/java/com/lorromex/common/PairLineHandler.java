package com.lorromex.common;

/** line handler that parses lines in format <name>:<value> */
public abstract class PairLineHandler extends LineHandler {
  @Override protected void handleLine(String line) {
    // Limit 2 splits at the first colon only, so "a:b:c" gives name "a" and value "b:c".
    String[] split = line.split(":", 2);
    if (split.length > 1)
      handlePair(split[0], split[1]);
    else
      handlePair(split[0], ""); // a missing value is passed as empty
  }
  /**
   * Called once for each line; the name is the whole line when it has no colon.
   */
  public abstract void handlePair(String name, String value);
}
