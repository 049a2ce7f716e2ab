package com.lorromex.editor;

class CaptureNotifier implements Runnable {
  final ModalCloser owner;

  CaptureNotifier(ModalCloser owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // Reshows the panel and callback held by the PanelSwapTask behind the ModalCloser.
    this.owner.owner.host.showPanel(this.owner.owner.panel, this.owner.owner.callback);
  }
}
