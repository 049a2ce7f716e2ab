package com.lorromex.stubs;

import com.lorromex.common.AppLock;

/**
 * Stand-in for the launch page's run applet: holds the lock named by som.*.runapplet.lockname (the
 * first argument) until its standard input ends, so the side panel's callJavaScriptOnLaunchPage
 * can be tried.
 */
public class RunAppletLockHolder {
  public static void main(String[] args) throws Exception {
    AppLock lock = new AppLock(args[0]);
    if (!lock.tryLock()) {
      System.err.println("Lock already held: " + args[0]);
      System.exit(1);
    }
    System.err.println("Holding lock: " + args[0]);
    while (System.in.read() != -1) {
    }
    lock.release();
  }
}
