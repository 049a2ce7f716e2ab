package com.lorromex.display;

public class ScreencastFrameDisplayProperties extends DisplayProperties
{
    public static boolean isAvailable()
    {
        return resourceExists("/screencastFrameDisplay.properties");
    }
    
    /**
     * Loads the classpath properties file and starts in the setup state.
     */
    public ScreencastFrameDisplayProperties()
    {
        super("/screencastFrameDisplay.properties", ScreencastFrameDisplay.State.setup);
    }

    /**
     * The player's mode: above 0 the cut marks are read and the trims can be edited.
     */
    public int getMode()
    {
        return getInteger("player", "mode", 0).intValue();
    }
}
