/*
 * Keeps a label showing the capture area's size. On resume, when selectable, it sets the label to
 * the capture rectangle's width x height, for example "640 x 480", then resizes the control
 * frame's window to its items, re-renders it and refreshes it. Start and end events are ignored.
 */
package com.lorromex.display;

import java.awt.Dimension;

class SizeLabelListener implements RecordListener
{
    SizeLabelListener(ControlFrame owner, ControlItem label)
    {
        this.owner = owner;
        this.entry = label;
    }
    
    public void onStart(ControlWindow root, boolean selectable)
    {
    }
    
    public void onEnd(ControlWindow root, boolean selectable)
    {
    }
    
    public void onResume(ControlWindow root, boolean selectable)
    {
        if (selectable)
        {
            Dimension size = this.owner.captureFrame.getCaptureRect().getSize();
            this.entry.setLabels(
                new String[] { size.width + " x " + size.height });
            this.owner.resizeWindowToItems();
            this.owner.renderImage();
            this.owner.window.refresh();
        }
    }
    
    final ControlItem entry;
    
    final ControlFrame owner;
}
