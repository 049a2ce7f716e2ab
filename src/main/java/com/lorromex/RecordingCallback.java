package com.lorromex;

/**
 * Gets the recorded webcam pictures while a recording is played back.
 */
public interface RecordingCallback
{
    void onResult(FrameResult result);
}
