package com.lorromex.common;

/** Tells whether another process holds a named lock. */
public class LockChecker {
  public static boolean isLocked(String name) {
    AppLock lock = new AppLock(name);
    if (!lock.tryLock()) return true;
    lock.release();
    return false;
  }
}
