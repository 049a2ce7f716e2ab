/*
 * Ties a capture id to its files, whose paths RecordingRegistry gives by extension: the open
 * methods create the folder and return frame or audio writers, finish() writes the info
 * properties, and the readers take frames through VideoStream and audio from a WAV file whose data
 * starts after a fixed 44-byte header. byteOffset and lengthMs convert between ms and bytes in
 * whole frames, and readAudio keeps one file handle, shared under the object's lock, until
 * close().
 */
package com.lorromex;

import com.lorromex.common.CaptureState.CaptureStateName;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.RecordingRegistry;
import com.lorromex.common.StateStore;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.TreeMap;

import javax.sound.sampled.AudioFormat;

/** The files of one recording: opens its writers and reads its audio and webcam placement. */
public class MediaFile
{
    public static final String VIDEO = "video";
    public static final String SNAPSHOTS = "snap";
    public static final String WEBCAM = "wc";
    public static final String AUDIO = "wav";
    public static final String INFO = "info";
    public static final String STATE = "state";
    /**
     * Start of the audio data; every audio offset here is relative to it and shifted by this
     * amount before the file is touched.
     */
    static final int WAV_HEADER = 44;

    private final String id;
    private RandomAccessFile audio;

    /** name is a capture id or the path of any file of its group. */
    public MediaFile(String name)
    {
        id = idOf(name);
    }

    /**
     * The part of the file name before its first dot, folders dropped; e.g. "/rec/cap12.video.tmp"
     * gives "cap12", and a name without a dot is kept whole.
     */
    public static String idOf(String name)
    {
        String base = new File(name).getName();
        int dot = base.indexOf('.');
        return dot < 0 ? base : base.substring(0, dot);
    }

    public String getId()
    {
        return id;
    }

    public File file(String ext)
    {
        return RecordingRegistry.get(id).file(id, ext);
    }

    /** Clears the webcam state of the capture (the source its webcam used); true when nothing is left. */
    public static boolean delete(String id)
    {
        // A missing state file counts as cleared; otherwise the key is removed and the result of
        // saving is returned.
        File state = new MediaFile(id).file(STATE);
        if (!state.exists())
            return true;
        StateStore store = new StateStore(state.getPath());
        store.remove(CaptureStateName.webCamUsed);
        return store.save();
    }

    public FrameWriter openVideo(long fromMs) throws IOException
    {
        return new FrameWriter(prepare(VIDEO), fromMs);
    }

    public FrameWriter openSnapshots(long fromMs) throws IOException
    {
        return new FrameWriter(prepare(SNAPSHOTS), fromMs);
    }

    public FrameWriter openWebCam(long fromMs) throws IOException
    {
        return new FrameWriter(prepare(WEBCAM), fromMs);
    }

    public AudioWriter openAudio(AudioFormat format, long fromMs) throws IOException
    {
        return new AudioWriter(prepare(AUDIO), format, fromMs);
    }

    private File prepare(String ext)
    {
        File f = file(ext);
        f.getParentFile().mkdirs();
        return f;
    }

    /** Writes the recording's facts, which mark it finished. */
    public void finish(Dimension size, long durationMs, int fps) throws IOException
    {
        // The frame count comes from the written video file, not from the caller.
        VideoStream video = readFrames(VIDEO, null);
        Properties info = new Properties();
        info.setProperty("width", String.valueOf(size.width));
        info.setProperty("height", String.valueOf(size.height));
        info.setProperty("duration", String.valueOf(durationMs));
        info.setProperty("fps", String.valueOf(fps));
        info.setProperty("frames", String.valueOf(video.getFrameCount()));
        video.close();
        try (OutputStream out = new FileOutputStream(prepare(INFO)))
        {
            info.store(out, "recording " + id);
        }
    }

    VideoStream readFrames(String ext, MarkPositions cuts)
    {
        return new VideoStream(id, file(ext), cuts);
    }

    /** Where the webcam picture was in the capture area, by time, up to durationMs. */
    public NavigableMap<Long, Rectangle> readWebCamFrames(long durationMs)
    {
        NavigableMap<Long, Rectangle> frames = new TreeMap<Long, Rectangle>();
        VideoStream wc = readFrames(WEBCAM, null);
        // The loop stops at the first frame past durationMs; frames without an image size are
        // skipped, so the map holds only placements with a picture, keyed by their time.
        for (int i = 0; i < wc.getFrameCount() && wc.getTime(i) <= durationMs; i++)
        {
            Point at = wc.getCursor(i);
            Dimension size = wc.getImageSize(i);
            if (size != null)
                frames.put(wc.getTime(i), new Rectangle(at, size));
        }
        wc.close();
        return frames;
    }

    /** The format of the audio file, null when there is none. */
    public AudioFormat getAudioFormat()
    {
        File f = file(AUDIO);
        if (!f.isFile())
            return null;
        try (RandomAccessFile in = new RandomAccessFile(f, "r"))
        {
            return readWavFormat(in);
        }
        catch (IOException e)
        {
            Log.error("Failed to read audio format: " + f, e);
            return null;
        }
    }

    /** Bytes of audio data. */
    public long getAudioLength()
    {
        AudioFormat format = getAudioFormat();
        if (format == null)
            return 0;
        // E.g. a 10,054-byte file with 4-byte frames has 10,010 data bytes, rounded down to 10,008
        // so a partial last frame is left out; a file shorter than the header has no format and
        // gives 0.
        long data = file(AUDIO).length() - WAV_HEADER;
        return data - data % format.getFrameSize();
    }

    public long audioByteOffsetAt(long ms)
    {
        AudioFormat format = getAudioFormat();
        return format == null ? 0 : byteOffset(format, ms);
    }

    static long byteOffset(AudioFormat format, long ms)
    {
        // Negative ms count as 0; e.g. 1,500 ms at 44,100 frames/s is 66,150 frames, 264,600 bytes
        // with 4-byte frames; truncating to frames first keeps the offset on a frame boundary.
        return (long) (Math.max(0, ms) * (double) format.getFrameRate() / 1000) * format.getFrameSize();
    }

    /** The length in ms of bytes of audio data. */
    static long lengthMs(AudioFormat format, long bytes)
    {
        // Whole frames first, then time: 264,600 bytes with 4-byte frames at 44,100 frames/s is
        // 66,150 frames, 1,500 ms; the result is rounded down.
        return (long) (bytes / format.getFrameSize() * 1000 / format.getFrameRate());
    }

    /** Reads audio data at byteOffset; -1 at its end. */
    public synchronized int readAudio(long byteOffset, byte[] b, int off, int len) throws IOException
    {
        // Opened on first use and kept for later calls; close() releases it and a later call opens
        // it again.
        if (audio == null)
            audio = new RandomAccessFile(file(AUDIO), "r");
        long pos = WAV_HEADER + byteOffset;
        if (pos >= audio.length())
            return -1;
        // Seek and read share one file pointer, which is why the method is synchronized; the read
        // may return fewer bytes than len.
        audio.seek(pos);
        return audio.read(b, off, len);
    }

    /** Audio from ms of the timeline left by cuts; null when there is none. */
    AudioStream openAudio(long ms, MarkPositions cuts) throws IOException
    {
        AudioFormat format = getAudioFormat();
        if (format == null)
            return null;
        long end = getAudioLength();
        List<Long> ranges = new ArrayList<Long>();
        long start = 0;
        if (cuts != null)
            for (Mark cut : cuts.getMarks())
            {
                // Each cut's span is left out, clamped to the data end; e.g. 400,000 data bytes
                // and a cut from 1,000 to 2,000 ms at 44.1 kHz with 4-byte frames keep 0–176,400
                // and 352,800–400,000.
                long cutStart = Math.min(end, byteOffset(format, cut.startMS));
                if (cutStart > start)
                {
                    ranges.add(start);
                    ranges.add(cutStart);
                }
                // Math.max keeps start from moving back when a cut ends before the end of an
                // earlier one.
                start = Math.max(start, Math.min(end, byteOffset(format, cut.startMS + cut.lenMS)));
            }
        ranges.add(start);
        ranges.add(end);
        long[] r = new long[ranges.size()];
        for (int i = 0; i < r.length; i++)
            r[i] = ranges.get(i) + WAV_HEADER;
        AudioStream stream = new AudioStream(new AudioStream.RangeStream(file(AUDIO), r), format);
        // ms counts on the timeline after cuts, as it is skipped on the joined spans; skip may
        // stop short, so it is repeated until all is skipped or nothing moves.
        long skip = byteOffset(format, ms);
        while (skip > 0)
        {
            long n = stream.skip(skip);
            if (n <= 0)
                break;
            skip -= n;
        }
        return stream;
    }

    /** Reads the format of a WAV header written by AudioWriter; null when there is none. */
    static AudioFormat readWavFormat(RandomAccessFile in) throws IOException
    {
        // WAV layout, little-endian: channels at 22, sample rate at 24, bits per sample at 34;
        // readShort and readInt read big-endian, hence reverseBytes.
        if (in.length() < WAV_HEADER)
            return null;
        in.seek(22);
        int channels = Short.reverseBytes(in.readShort());
        int rate = Integer.reverseBytes(in.readInt());
        in.seek(34);
        int bits = Short.reverseBytes(in.readShort());
        if (channels <= 0 || rate <= 0 || bits <= 0)
            return null;
        // WAV stores 8-bit data unsigned and wider data signed, hence bits > 8.
        return new AudioFormat(rate, bits, channels, bits > 8, false);
    }

    public synchronized void close()
    {
        try
        {
            if (audio != null)
                audio.close();
        }
        catch (IOException e)
        {
            Log.error("Failed to close audio of " + id, e);
        }
        // Cleared even when closing failed, so readAudio opens a fresh handle next time.
        audio = null;
    }
}
