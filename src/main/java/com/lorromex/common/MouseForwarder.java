package com.lorromex.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Passes a pane's presses and releases to its link handler. */
class MouseForwarder extends MouseAdapter {
  final HyperlinkHandler handler;

  MouseForwarder(HyperlinkHandler handler) {
    this.handler = handler;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    handler.mousePressed(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    handler.mouseReleased(e);
  }
}
