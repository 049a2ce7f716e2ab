package com.lorromex.editor;

/**
 * Runs a message's task when another panel displaces the message before it is dismissed.
 */
class PanelRunTask implements Runnable {
  final Runnable task;

  PanelRunTask(Runnable task) {
    this.task = task;
  }

  public void run() {
    if (task != null) task.run();
  }
}
