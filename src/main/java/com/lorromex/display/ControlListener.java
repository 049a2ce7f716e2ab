package com.lorromex.display;

import com.lorromex.common.TimeListener;

import java.util.ArrayList;

/**
 * The bar's playback listener: a new play position becomes the bar's start position and is passed
 * to every time label.
 */
class ControlListener implements TimeListener
{
    final ControlFrame owner;

    ControlListener(ControlFrame owner)
    {
        this.owner = owner;
    }

    public void onTime(long ms)
    {
        owner.positionStart = ms;
        for (TimeListener label : new ArrayList<TimeListener>(owner.timeLabels))
        {
            label.onTime(ms);
        }
    }

    public void onSeekFinished(boolean done)
    {
        for (TimeListener label : new ArrayList<TimeListener>(owner.timeLabels))
        {
            label.onSeekFinished(done);
        }
    }
}
