package com.lorromex.common;

/** Ending and joining helper threads. */
public class ThreadUtils {
  private static final long WAIT_MS = 5000;

  /** Waits for the thread to end, at most a few seconds. */
  public static void joinThread(Thread thread, String name) {
    if (thread == null) return;
    try {
      thread.join(WAIT_MS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    if (thread.isAlive()) Log.warn("Thread did not end in time: " + name);
  }

  /** Interrupts the thread and, when asked, waits for it to end. */
  public static void stopThread(Thread thread, String name, boolean wait) {
    if (thread == null) return;
    thread.interrupt();
    if (wait) joinThread(thread, name);
  }
}
