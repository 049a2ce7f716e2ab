package com.lorromex.display;

/** Told when a display's state changes. */
public interface StateListener2<T> {
  void onStateChanged(T state);
}
