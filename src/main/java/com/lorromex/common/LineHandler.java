package com.lorromex.common;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Handles the text of a clicked link as a line. */
public abstract class LineHandler implements HyperlinkListener {
  public void hyperlinkUpdate(HyperlinkEvent event) {
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getDescription() != null)
      onAction(event.getDescription());
  }

  /** A clicked link; by default its text is handled as a line. */
  protected void onAction(String action) {
    handleLine(action);
  }

  protected void handleLine(String line) {
  }
}
