package com.lorromex;

/**
 * The encoder's pause flag: while it is set, a running export waits before its next frame.
 */
public class NextSectionHotKeyAction
{
    private static volatile boolean paused;

    public static void setPaused(boolean value)
    {
        paused = value;
    }

    public static boolean isPaused()
    {
        return paused;
    }
}
