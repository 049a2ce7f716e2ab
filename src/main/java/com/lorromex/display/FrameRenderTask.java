/*
 * A Runnable that draws one image on a FloatingPlayer with the given ScreencastFrameDisplay.State,
 * ignoring any exception drawFrame throws, and then increments the player's drawnFrames count.
 */
package com.lorromex.display;

import java.awt.image.BufferedImage;

class FrameRenderTask implements Runnable
{
    final ScreencastFrameDisplay.State state;
    final BufferedImage image;
    final FloatingPlayer owner;

    FrameRenderTask( FloatingPlayer owner, BufferedImage image, ScreencastFrameDisplay.State state )
    {
        this.owner = owner;
        this.image = image;
        this.state = state;
    }

    public void run()
    {
        try
        {
            owner.drawFrame( image, state );
        }
        catch ( Exception ignore )
        {
            ;
        }

        // drawnFrames is incremented even when drawFrame throws.
        owner.drawnFrames++;
    }
}
