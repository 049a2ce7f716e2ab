package com.lorromex;

/** Opens a recording's audio at a played time. */
public interface AudioStreamFactory
{
    AudioStream openStreamAt(long timeMS);
}
