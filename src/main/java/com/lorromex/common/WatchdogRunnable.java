package com.lorromex.common;

/** This is a runnable that, once started, sleeps for 356 days; if it is interrupted meanwhile 
 * it runs the action unless the watch state is ignored. */
class WatchdogRunnable implements Runnable {

  final Runnable action;
  final WatchState watchState;
  
  WatchdogRunnable(WatchState watchState, Runnable action) {
    this.watchState = watchState;
    this.action = action;
  }
  
  public void run() {
    try {
      // The long cast is needed because 356 days in milliseconds is 30,758,400,000, which
      // overflows int.
      Thread.sleep((long)356 * 24 * 60 * 60 * 1000);
    } catch (InterruptedException ie) {
      Log.debug("Watch thread is interrupted and ignore is: " + watchState.ignored);
      // The ignored flag is read at interrupt time, so setting it any time before the interrupt
      // suppresses the action.
      if (!watchState.ignored) action.run();
    }
  }
}
