package com.lorromex.capture;

import com.lorromex.MediaFile;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * Reads the raw audio bytes of the recording being played, at any byte offset, for a
 * ReadAheadStream.
 */
public class ReadCallback
{
    final TimedStreamFactory factory;

    ReadCallback(TimedStreamFactory factory)
    {
        this.factory = factory;
    }

    private MediaFile source()
    {
        return factory.model.scheduler.playbackController.cutsSource;
    }

    public AudioFormat getFormat()
    {
        return source().getAudioFormat();
    }

    /** @return the number of bytes read, or -1 at the end of the audio */
    public int read(long byteOffset, byte[] buffer, int off, int len) throws IOException
    {
        return source().readAudio(byteOffset, buffer, off, len);
    }
}
