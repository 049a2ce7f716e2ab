/*
 * Callback that receives one name and value pair, both strings.
 */
package com.lorromex.common;

public interface PairConsumer {
  void accept(String name, String value);
}
