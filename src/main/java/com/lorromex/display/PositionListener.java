package com.lorromex.display;

class PositionListener implements ActionHandler
{
    final PlayerControls layout;

    PositionListener( PlayerControls showControlsTask )
    {
        this.layout = showControlsTask;
    }

    /**
     * Any change refreshes playback; the item itself is ignored.
     */
    public void activate( ControlItem item )
    {
        layout.playback.refresh();
    }
}
