package com.lorromex.display;

/** Whether the recorder is waiting on its settings; its "done" then doesn't end the recorder body. */
public class ConfigState
{
    public static boolean needsConfig()
    {
        return RecorderState.isActive();
    }
}
