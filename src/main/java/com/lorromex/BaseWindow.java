package com.lorromex;

import com.lorromex.common.RecordingRegistry;

import java.awt.Dimension;
import java.io.File;

/** Looks up recordings in the recordings folder. */
public class BaseWindow
{
    /** True when the capture has a finished recording. */
    public static boolean hasRecording(String id)
    {
        return new MediaFile(id).file(MediaFile.INFO).isFile();
    }

    /** The recording's size and length, null when there is no recording, empty and 0 when it has no readable frame. */
    public static RecordingData readRecording(String id)
    {
        if (!hasRecording(id))
            return null;
        try
        {
            MediaInfo info = new MediaInfo(id);
            return new RecordingData(info.getSize(), info.getDuration());
        }
        catch (IllegalStateException e)
        {
            return new RecordingData(new Dimension(), 0);
        }
    }

    /** True when the file of the recordings folder (e.g. "<id>.wc") holds data. */
    public static boolean webCamExists(String fileName)
    {
        return new File(RecordingRegistry.get(MediaFile.idOf(fileName)).getDir(), fileName).length() > 0;
    }
}
