package com.lorromex.display;

/** Shows or hides the editor's floating windows while the recorder's screen is up. */
public class DisplayToggle
{
    public static void setEnabled(boolean enabled)
    {
        FloatingWindowManager.setFloatingVisible(!enabled);
    }
}
