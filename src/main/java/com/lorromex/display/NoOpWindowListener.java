package com.lorromex.display;

/**
 * RecordListener that ignores every event; subclasses override what they need.
 */
class NoOpWindowListener implements RecordListener
{
    public void onStart(ControlWindow window, boolean flag)
    {
    }

    public void onEnd(ControlWindow window, boolean flag)
    {
    }

    public void onResume(ControlWindow window, boolean flag)
    {
    }
}
