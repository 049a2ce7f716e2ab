/*
 * Loads a recording's facts from its info properties and, when these lack a duration, takes width
 * and height from the first video frame and the duration from the time of the last. The getters
 * parse those properties on each call. Each Track holds its MediaInfo and an extension and creates
 * a new stream on every getAt.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The facts of a recording (from its info file, or from its frames while it has none) and its
 * tracks. A recording without frames can't be read: the constructor throws IllegalStateException.
 */
public class MediaInfo
{
    /** A track of the recording; it holds one stream from time 0. */
    public static class Track
    {
        private final MediaInfo info;
        private final String ext;

        Track(MediaInfo info, String ext)
        {
            this.info = info;
            this.ext = ext;
        }

        /** A new stream of the track covering ms: a VideoStream, or an AudioStream read from 0 (null without audio). */
        public Object getAt(long ms)
        {
            // Every extension but audio is read as frames, with the recording's cuts, an empty set
            // here.
            if (!MediaFile.AUDIO.equals(ext))
                return info.file.readFrames(ext, info.getCuts());
            try
            {
                return info.file.openAudio(0, info.getCuts());
            }
            catch (IOException e)
            {
                Log.error("Failed to open audio of " + info.getId(), e);
                return null;
            }
        }
    }

    private final MediaFile file;
    private final Properties info = new Properties();

    public MediaInfo(String name)
    {
        file = new MediaFile(name);
        // A missing or unreadable info file leaves the properties empty, and the frames fill them
        // below.
        if (file.file(MediaFile.INFO).isFile())
        {
            try (InputStream in = new FileInputStream(file.file(MediaFile.INFO)))
            {
                info.load(in);
            }
            catch (IOException e)
            {
                Log.error("Failed to read recording info of " + getId(), e);
            }
        }
        // The video is read even when the info file exists, to check that it has frames.
        VideoStream video = file.readFrames(MediaFile.VIDEO, null);
        int n = video.getFrameCount();
        if (n > 0 && info.getProperty("duration") == null)
        {
            Dimension size = video.getImageSize(0);
            info.setProperty("width", String.valueOf(size == null ? 0 : size.width));
            info.setProperty("height", String.valueOf(size == null ? 0 : size.height));
            info.setProperty("duration", String.valueOf(video.getTime(n - 1)));
        }
        video.close();
        // The stream is closed before throwing, so a failed construction leaves it open nowhere.
        if (n == 0)
            throw new IllegalStateException("No frames in recording " + getId());
    }

    public String getId()
    {
        return file.getId();
    }

    /** The cuts applied to the tracks; none here. */
    public MarkPositions getCuts()
    {
        return MarkPositions.create();
    }

    public Dimension getSize()
    {
        return new Dimension(Integer.parseInt(info.getProperty("width")), Integer.parseInt(info.getProperty("height")));
    }

    public long getDuration()
    {
        return Long.parseLong(info.getProperty("duration"));
    }

    public long getLengthMS()
    {
        return getDuration();
    }

    public int getFrameRate()
    {
        // 10 is used when no fps was stored, as after the fallback from frames, which sets none.
        return Integer.parseInt(info.getProperty("fps", "10"));
    }

    public boolean hasAudio()
    {
        // True only with a readable WAV header and at least one whole frame of data.
        return file.getAudioLength() > 0;
    }

    public boolean hasWebCam()
    {
        // A missing file has length 0, so this is true only when the webcam file holds more than
        // its header.
        return file.file(MediaFile.WEBCAM).length() > VideoStream.HEADER;
    }

    public boolean isTrimmed()
    {
        return false;
    }

    public Track getVideoTrack()
    {
        return new Track(this, MediaFile.VIDEO);
    }

    public Track getSnapshotTrack()
    {
        return new Track(this, MediaFile.SNAPSHOTS);
    }

    public Track getWebCamTrack()
    {
        return new Track(this, MediaFile.WEBCAM);
    }

    public Track getAudioTrack()
    {
        return new Track(this, MediaFile.AUDIO);
    }
}
