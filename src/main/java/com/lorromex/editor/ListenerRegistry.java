package com.lorromex.editor;

import com.lorromex.common.FormUtils;
import com.lorromex.common.PairConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static map from parameter prefixes to consumers. Its static initializer registers a
 * ParamDispatcher with FormUtils the first time the class is used, for example on the first
 * register call.
 */
public class ListenerRegistry {
  static Map<String, PairConsumer> handlers = new ConcurrentHashMap<String, PairConsumer>();
  static {
    FormUtils.addConsumer(new ParamDispatcher());
  }
  public static void register(String paramType, PairConsumer consumer) {
    // Registering the same prefix again replaces the earlier consumer.
    handlers.put(paramType, consumer);
  }
}
