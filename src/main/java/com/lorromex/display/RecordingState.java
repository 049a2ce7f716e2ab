package com.lorromex.display;

import com.lorromex.AudioSelectorBase;
import com.lorromex.FpsSelector;
import com.lorromex.RecordingCallback;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeListener;

import java.awt.image.BufferedImage;

/**
 * The recording behind the control bar: what its items start, pause, play back and change. Times
 * are recording time in ms, pauses left out.
 */
public abstract class RecordingState
{
    /**
     * Record button: from setup or pause the countdown runs and the capture starts (from the shown
     * position); while capturing it pauses. The listeners get the time, the frame rate and the audio
     * level while capturing; any may be null.
     */
    public abstract void record(TimeListener time, FpsSelector fps, AudioSelectorBase level);

    /** true pauses a capture or the playback; false resumes the capture. */
    public abstract void pause(boolean pause);

    /** Plays what was recorded from the shown position in the capture area (pause state). */
    public abstract void play(TimeListener listener);

    public abstract void startSelection(TimeListener listener);

    /** Shows the recorded frame at ms, then plays on if play is true. */
    public abstract void seek(long ms, boolean play, TimeListener listener);

    /** Turns annotating on or off. */
    public abstract void finishSelection();

    public abstract boolean isAnnotating();

    /** A control button with this id was pressed; the host is told. */
    public abstract void selectOption(String controlId, ControlItem item);

    /** Records the whole screen rather than the capture frame's rectangle. */
    public abstract void setFullScreen(boolean fullScreen);

    public abstract void setScreenshot(BufferedImage image);

    /** Adds a webcam picture; true when it went into the recording. */
    public abstract boolean addWebcamFrame(BufferedImage frame, int fps);

    /** The callback gets the recorded webcam pictures during playback; null removes it. */
    public abstract void setWebcamCallback(String camName, RecordingCallback callback);

    /** Deletes what was recorded; restart goes back to setup, otherwise the recorder closes. */
    public abstract void cancel(boolean restart);

    /** Finishes and keeps the recording and closes the recorder. */
    public abstract void release();

    /** The annotation marks of the recording. */
    public abstract MarkPositions getMarkPositions();
}
