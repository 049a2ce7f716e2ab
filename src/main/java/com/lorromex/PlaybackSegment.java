package com.lorromex;

/** The part of a recording to play: from startMs up to endMs, both in played time. */
public class PlaybackSegment
{
    final long startMs;
    final long endMs;

    public PlaybackSegment(long startMs, long endMs)
    {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
