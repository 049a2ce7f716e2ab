/*
 * On the start event, this RecordListener hides the SelectionTask's panel if that panel exists,
 * and it ignores end and resume events.
 */
package com.lorromex.display;

class FloatingListener implements RecordListener
{
    final SelectionTask panel;

    FloatingListener( SelectionTask panel )
    {
        this.panel = panel;
    }

    public void onStart(ControlWindow panel, boolean b) {
        if(this.panel.panel != null)
            this.panel.hidePanel();
    }

    public void onEnd(ControlWindow panel, boolean b) {}
    public void onResume(ControlWindow panel, boolean b) {}
}
