package com.lorromex;

import java.awt.Dimension;
import java.io.IOException;

/**
 * One export of a recording: its name, the size and duration to encode and its frame rate.
 */
public class CaptureEncoding
{
    private final String fileName;
    private final int frameRate;
    private Dimension size;
    private long duration;

    /** Fails when the recording has no readable frames. */
    public CaptureEncoding(String captureId) throws IOException
    {
        MediaInfo info;
        try
        {
            info = new MediaInfo(captureId);
        }
        catch (IllegalStateException ex)
        {
            throw new IOException("Can't read recording " + captureId, ex);
        }
        fileName = info.getId();
        frameRate = info.getFrameRate();
        size = info.getSize();
        duration = info.getDuration();
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getFrameRate()
    {
        return frameRate;
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
