/*
 * Shows a size label next to the capture frame's handle windows. On start and end it sets the
 * item's label to the capture rectangle's "W x H", sizes the label window to the item and moves it
 * to anchorPoint. Start also shows the label, and resume hides it. Any event whose initiated flag
 * is false is ignored.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class PopupPositioner2 implements RecordListener {
    final CaptureFrame frame;
    final ControlItem item;
    final int margin;
    PopupPositioner2(CaptureFrame frame, ControlItem item, int margin) {
        this.frame = frame;
        this.item = item;
        this.margin = margin;
    }
    public void onStart(ControlWindow w, boolean initiated) {
        if(!initiated) return;
        Dimension size = frame.getCaptureRect().getSize();
        item.setLabels(new String[] {size.width + " x " + size.height});
        // The label window must be resized before anchorPoint runs, because anchorPoint reads the
        // label's size.
        frame.sizeLabel.setWindowSize(item.getSize().width, item.getSize().height);
        frame.sizeLabel.setWindowLocation(anchorPoint(w));
        frame.sizeLabel.setShown(true);
    }
    public void onEnd(ControlWindow w, boolean initiated) {
        if(!initiated) return;
        Dimension size = frame.getCaptureRect().getSize();
        item.setLabels(new String[] {size.width + " x " + size.height});
        frame.sizeLabel.setWindowSize(item.getSize().width, item.getSize().height);
        frame.sizeLabel.setWindowLocation(anchorPoint(w));
        // On end the label stays shown and is only repainted with the new size.
        frame.sizeLabel.repaintWindow();
    }
    public void onResume(ControlWindow w, boolean initiated) {
        if(!initiated) return;
        frame.sizeLabel.setShown(false);
    }
    /**
     * Corner handles put the label at the matching corner of the handle, inset by margin. Edge
     * handles inset it from that edge and centre it on the handle's x or y coordinate. For
     * example, topRightHandle at (500,100) with size 20x20, label 80x24 and margin 5 gives (500 -
     * 80 + 20 - 5, 105) = (435,105). Any other window gets its own location back.
     */
    private Point anchorPoint(ControlWindow w) {
        Point location = w.getWindowLocation();
        Dimension size = w.getWindowSize();
        Dimension newSize = frame.sizeLabel.getWindowSize();
        if(w == frame.topLeftHandle) {
            return new Point(location.x + margin, location.y + margin);
        }
        else if(w == frame.topRightHandle) {
            return new Point(location.x - newSize.width + size.width - margin, location.y + margin);
        }
        else if(w == frame.bottomRightHandle) {
            return new Point(location.x - newSize.width + size.width - margin, location.y + size.height - newSize.height - margin);
        }
        else if(w == frame.bottomLeftHandle) {
            return new Point(location.x + margin, location.y + size.height - newSize.height - margin);
        }
        else if(w == frame.topHandle) {
            return new Point(location.x - newSize.width / 2, location.y + margin);
        }
        else if(w == frame.rightHandle) {
            return new Point(location.x - newSize.width + size.width - margin, location.y - newSize.height / 2);
        }
        else if(w == frame.bottomHandle) {
            return new Point(location.x - newSize.width / 2, location.y + size.height - newSize.height - margin);
        }
        else if(w == frame.leftHandle) {
            return new Point(location.x + margin, location.y - newSize.height / 2);
        }
        return w.getWindowLocation();
    }
}
