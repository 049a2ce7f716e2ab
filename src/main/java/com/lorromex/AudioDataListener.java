package com.lorromex;

/**
 * Receives the samples a LineRecorder reads from its line.
 */
public interface AudioDataListener
{
    void onSamples(byte[] bytes, int length);

    /**
     * A new take begins; samples that follow start at the recorder's start time.
     */
    void onReset();
}
