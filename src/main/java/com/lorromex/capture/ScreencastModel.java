package com.lorromex.capture;

/**
 * Maps played time to the recording's audio bytes for the audio of one playback.
 */
class ScreencastModel
{
    final PlaybackScheduler scheduler;

    ScreencastModel(PlaybackScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    /** Byte offset of the audio heard at a played time, the cuts before it skipped. */
    long byteOffsetAt(long timeMS)
    {
        return scheduler.playbackController.cutsSource.audioByteOffsetAt(scheduler.toFrame(timeMS));
    }
}
