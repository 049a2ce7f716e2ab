package com.lorromex;

import java.awt.Dimension;

/** The size and length of a recording. */
public class RecordingData
{
    public final Dimension size;
    public final long durationMs;

    public RecordingData(Dimension size, long durationMs)
    {
        this.size = size;
        this.durationMs = durationMs;
    }
}
