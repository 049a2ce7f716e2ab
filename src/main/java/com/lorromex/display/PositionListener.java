/*
 * An ActionHandler that refreshes the controls' playback whenever a control item is activated.
 */
package com.lorromex.display;

class PositionListener implements ActionHandler
{
    final PlayerControls controls;

    PositionListener( PlayerControls controls )
    {
        this.controls = controls;
    }

    public void activate( ControlItem item )
    {
        controls.playback.refresh();
    }
}
