package com.lorromex;

/** Told when a registered hot key is pressed. */
public interface HotKeyCallback {
  void onHotKeyPressed(String key);

  void onHotKeyReset();
}
