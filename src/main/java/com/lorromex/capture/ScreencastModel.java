package com.lorromex.capture;

/**
 * Maps played time to the recording's audio bytes for the audio of one playback.
 */
class ScreencastModel
{
    final PlaybackScheduler editSession;

    ScreencastModel(PlaybackScheduler editSession)
    {
        this.editSession = editSession;
    }

    /** Byte offset of the audio heard at a played time, the cuts before it skipped. */
    long byteOffsetAt(long timeMS)
    {
        return editSession.playbackController.cutsSource.audioByteOffsetAt(editSession.toFrame(timeMS));
    }
}
