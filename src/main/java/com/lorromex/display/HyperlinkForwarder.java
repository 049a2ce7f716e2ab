package com.lorromex.display;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/*
 * This HyperlinkListener forwards calls to the hyperlink listener of the
 * owning HtmlFloatingWindow, if one is set.
 */
class HyperlinkForwarder implements HyperlinkListener {
    final HtmlFloatingWindow window;
    HyperlinkForwarder(HtmlFloatingWindow owningWindow) {
        this.window = owningWindow;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // The listener is read on every event, so one set after construction still takes effect;
        // when none is set, events are dropped.
        if (window.m_hyperlinkListener != null) {
            window.m_hyperlinkListener.hyperlinkUpdate(e);
        }
    }
}
