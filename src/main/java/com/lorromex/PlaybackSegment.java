package com.lorromex;

/** The part of a recording to play: from startMs up to lengthMs, both in played time. */
public class PlaybackSegment
{
    final long startMs;
    final long lengthMs;

    public PlaybackSegment(long startMs, long lengthMs)
    {
        this.startMs = startMs;
        this.lengthMs = lengthMs;
    }
}
