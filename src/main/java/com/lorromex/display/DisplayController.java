package com.lorromex.display;

/**
 * The RecordButton's action: starts, resumes or stops the recording, handing the recording state
 * the relays that bring its time, frame rate and audio levels back to the bar.
 */
class DisplayController implements ActionHandler
{
    final ControlFrame controlFrame;
    final PlaybackRelay timeRelay = new PlaybackRelay(this);
    final FpsChangeForwarder fpsRelay = new FpsChangeForwarder(this);
    final VolumeChangeListener levelRelay = new VolumeChangeListener(this);

    DisplayController(ControlFrame controlFrame, ControlItem item)
    {
        this.controlFrame = controlFrame;
    }

    public void activate(ControlItem source)
    {
        controlFrame.recordingState.record(timeRelay, fpsRelay, levelRelay);
    }
}
