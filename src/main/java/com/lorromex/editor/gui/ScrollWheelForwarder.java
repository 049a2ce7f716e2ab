/*
 * Passes each wheel event it receives to every wheel listener on the owner's scroll pane, fetched
 * again for each event, so the pane scrolls as if the event had reached it directly.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollWheelForwarder implements MouseWheelListener {
    final ScrollPanel owner;

    ScrollWheelForwarder(ScrollPanel owner) {
        this.owner = owner;
    }

    public void mouseWheelMoved(MouseWheelEvent evt) {
        MouseWheelListener[] listeners = owner.scrollPane.getMouseWheelListeners();
        for (MouseWheelListener l : listeners) {
            l.mouseWheelMoved(evt);
        }
    }

    @Override
    public String toString() {
        return "AppletPanel Scroll listener (" + super.toString() + ")";
    }
}
