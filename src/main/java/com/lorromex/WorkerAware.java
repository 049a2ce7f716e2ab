package com.lorromex;

import com.lorromex.common.Worker;

/** An applet that calls its host back through a Worker. */
public interface WorkerAware {
  void setWorker(Worker worker);
}
