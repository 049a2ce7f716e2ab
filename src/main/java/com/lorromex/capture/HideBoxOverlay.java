/*
 * A control window with a hide area. A mouse press inside hideArea hides the record box through
 * the host's controller. Presses elsewhere, and every press when hideArea is null, go to the
 * normal ControlWindow handling.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.display.ControlWindow;
import com.lorromex.display.FrameBorder;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class HideBoxOverlay
extends ControlWindow {

    final Rectangle hideArea;
    final CaptureHost host;

    HideBoxOverlay(CaptureHost host, Frame owner, Point location, FrameBorder background, Rectangle hideArea) {
        super(owner, location, background);
        this.host = host;
        this.hideArea = hideArea;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if(hideArea != null && hideArea.contains(e.getPoint())) {
            Log.info("Hiding box since user clicked on Hide.");
            host.controller.recordBox.setHidden(true);
        } else {
            // Only presses outside the hide area reach the base handler, so a hide click never
            // also triggers ControlWindow's own press handling.
            super.mousePressed(e);
        }
    }
}
