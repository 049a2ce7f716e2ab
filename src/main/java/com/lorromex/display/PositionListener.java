package com.lorromex.display;

class PositionListener implements ActionHandler
{
    final PlayerControls layout;

    PositionListener( PlayerControls controls )
    {
        this.layout = controls;
    }

    /**
     * Any change refreshes playback; the item itself is ignored.
     */
    public void activate( ControlItem item )
    {
        layout.playback.refresh();
    }
}
