/*
 * A Runnable that writes the player's current position and its trimmed total duration into every
 * PositionSlider and PositionTime control item, then re-renders the controls panel and paints it
 * straight away if any item was updated.
 */
package com.lorromex.display;

class SliderPositionUpdater implements Runnable
{
    final PlaybackTimeListener owner;

    SliderPositionUpdater( PlaybackTimeListener owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        // There is nothing to update until the player has control items.
        if ( owner.player.items == null )
            return;

        boolean needUpdate = false;

        for ( ControlItem item : owner.player.items )
        {
            // update slider
            String id = item.getType();
            if ( id.equals( "PositionSlider" ) || id.equals( "PositionTime" ) )
            {
                // The total shown is the duration minus both trims; for example, 60000 ms with a
                // 2000 ms leading trim and a 3000 ms trailing trim gives 55000 ms.
                item.setValues(
                        owner.player.formatCurrent( owner.player.positionMs, item ),
                        owner.player.formatTotal( owner.player.durationMs - owner.player.leadingTrimMs - owner.player.trailingTrimMs, item )
                );
                needUpdate = true;
            }
        }

        if ( needUpdate )
        {
            owner.player.renderControls();
            // The panel is painted immediately through its own Graphics instead of waiting for a
            // queued repaint.
            owner.player.controlsPanel.paint( owner.player.controlsPanel.getGraphics() );
        }
    }
}
