package com.lorromex.editor;

import java.awt.EventQueue;

/**
 * Second step of a panel swap: it clears the current modal panel, then queues a PanelShowTask that
 * shows the swap's panel.
 */
class ModalCloser implements Runnable {
  final PanelSwapTask owner;
  ModalCloser(PanelSwapTask owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    this.owner.host.clear();
    // Showing happens on a later event-queue turn, after clear has set shown to false.
    EventQueue.invokeLater(new PanelShowTask(this));
  }
}
