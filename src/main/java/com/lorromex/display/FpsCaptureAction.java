package com.lorromex.display;

import com.lorromex.FpsSelector;

import java.awt.EventQueue;

/**
 * FpsSelect while capturing: shows the frame rate reached (at most the rate set) and the rate set.
 */
class FpsCaptureAction implements FpsSelector
{
    final ControlFrame owner;
    final ControlItem item;
    final int limit;

    FpsCaptureAction(ControlFrame owner, ControlItem item, int rate)
    {
        this.owner = owner;
        this.item = item;
        this.limit = rate;
    }

    public void fpsChanged(int fps, int setFps)
    {
        EventQueue.invokeLater(new FpsLabelRunner(this, fps, setFps));
    }
}
