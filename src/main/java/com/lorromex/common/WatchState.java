package com.lorromex.common;

/** Tells a watchdog whether its action is still wanted. */
class WatchState {
  volatile boolean ignored;
}
