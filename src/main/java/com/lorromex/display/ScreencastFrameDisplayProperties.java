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
}
