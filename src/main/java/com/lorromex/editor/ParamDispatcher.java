package com.lorromex.editor;

import com.lorromex.common.PairConsumer;

import java.util.Iterator;

/**
 * Passes each key-value pair to every registered consumer whose prefix the key starts with.
 */
class ParamDispatcher implements PairConsumer {
  public void accept(String key, String value) {
    for(Iterator<String> paramTypes = ListenerRegistry.handlers.keySet().iterator(); paramTypes.hasNext();) {
      String prefix = paramTypes.next();
      // Several prefixes can match the same key, and each matching consumer runs. For example, the
      // key "abc" reaches both the "a" and the "ab" consumers, in no fixed order.
      if(key.startsWith(prefix)) {
        PairConsumer consumer = ListenerRegistry.handlers.get(prefix);
        consumer.accept(key, value);
      } 
    }
  }
}
