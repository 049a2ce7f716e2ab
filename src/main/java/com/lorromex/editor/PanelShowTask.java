package com.lorromex.editor;

/**
 * Shows the swapped-in panel with its callback through the holder.
 */
class PanelShowTask implements Runnable {
  final ModalCloser owner;

  PanelShowTask(ModalCloser owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // The holder was cleared just before, so this shows the panel directly instead of queuing
    // another swap.
    this.owner.owner.host.showPanel(this.owner.owner.panel, this.owner.owner.callback);
  }
}
