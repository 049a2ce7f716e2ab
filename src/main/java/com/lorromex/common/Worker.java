package com.lorromex.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the host back from an applet. Calls are made in order on one thread of their own, so an
 * applet never waits for the host's listeners.
 */
public class Worker {
  private final ScriptInvoker invoker;
  private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "Worker");
    t.setDaemon(true);
    return t;
  });

  public Worker(ScriptInvoker invoker) {
    this.invoker = invoker;
  }

  public void call(String name, String... params) {
    queue.execute(new DeferredCall(this, name, false, params));
  }

  /** Runs the call; keepCalling is always false, as call() queues every call that way. */
  void execute(String name, boolean keepCalling, String[] params) {
    try {
      invoker.invoke(name, params);
    } catch (RuntimeException e) {
      Log.error("Call failed: " + name, e);
    }
  }
}
