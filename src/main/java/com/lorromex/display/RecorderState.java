package com.lorromex.display;

/**
 * True while the settings dialog was asked for from the recorder: the capture's "done" is then not
 * the end, and the recorder opens again for the same recording after the dialog.
 */
public class RecorderState
{
    private static boolean active;

    public static boolean isActive()
    {
        return active;
    }

    public static void setActive(boolean value)
    {
        active = value;
    }
}
