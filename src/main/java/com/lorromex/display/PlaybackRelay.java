/*
 * Forwards playback time events to the controller's control frame. Each new time collapses the
 * frame's start and end positions onto that time and is passed to every time label. Seek-finished
 * events go to the labels too.
 */
package com.lorromex.display;

import com.lorromex.common.TimeListener;

class PlaybackRelay
    implements TimeListener
{
    PlaybackRelay(DisplayController controller)
    {
        this.controller = controller;            
    }
    
    public void onTime(long newTime)
    {
        this.controller.controlFrame.positionStart = 
            this.controller.controlFrame.positionEnd = newTime;
        
        for (TimeListener label : this.controller.controlFrame.timeLabels)
        {
            label.onTime(this.controller.controlFrame.positionStart);
        }
    }

    public void onSeekFinished(boolean active)
    {
        for (TimeListener label : this.controller.controlFrame.timeLabels)
        {
            label.onSeekFinished(active);
        }        
    }
    
    final DisplayController controller;
}
