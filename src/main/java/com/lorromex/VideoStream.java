/*
 * Keeps an in-memory index of a growing frame file and reads frame images from it on demand.
 * refresh runs from the constructor and again later. It scans on from where it stopped, and add
 * stores each complete record's times, cursor, flags, PNG length and file offset in parallel
 * arrays. Frames inside cuts are dropped, and later times are shifted back by the cut lengths.
 * Time lookups binary-search those times, and image bytes come through one RandomAccessFile that
 * open creates lazily and close releases; most methods synchronize on the stream, so indexing and
 * reading do not interleave.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The frames of one track file (records: time, x, y, flags, PNG length, PNG), indexed on open.
 * With cuts, frames inside a cut are left out and times are on the cut timeline.
 */
public class VideoStream
{
    public static final int FLAG_DOWN = 1;
    public static final int FLAG_CLICK = 2;
    /**
     * Bytes before each PNG: an 8-byte time followed by four 4-byte ints (x, y, flags, PNG
     * length).
     */
    static final int HEADER = 24;
    private static final long PNG_SIGNATURE = 0x89504E470D0A1A0AL;

    private final String id;
    private final File file;
    private final Mark[] cuts;
    private RandomAccessFile in;
    /**
     * File offset just past the last complete record; refresh resumes here.
     */
    private long scanned;
    private int count;
    private long[] times = new long[64];
    private long[] sourceTimes = new long[64];
    private long[] offsets = new long[64];
    /**
     * Four ints per frame: x, y, flags, PNG length.
     */
    private int[] values = new int[64 * 4];

    VideoStream(String id, File file, MarkPositions cuts)
    {
        this.id = id;
        this.file = file;
        this.cuts = cuts == null ? new Mark[0] : cuts.getMarks().toArray(new Mark[0]);
        refresh();
    }

    public String getId()
    {
        return id;
    }

    /** Indexes the records appended to the file since the last look; it stops at one that is not whole. */
    public synchronized void refresh()
    {
        try
        {
            if (!file.isFile())
                return;
            RandomAccessFile raf = open();
            long length = raf.length();
            while (scanned + HEADER <= length)
            {
                raf.seek(scanned);
                long time = raf.readLong();
                int x = raf.readInt(), y = raf.readInt(), flags = raf.readInt(), len = raf.readInt();
                // 33 bytes is the smallest PNG: the 8-byte signature plus the 25-byte IHDR chunk.
                // A short, truncated or non-PNG record stops the scan and is examined again on the
                // next refresh.
                if (len < 33 || scanned + HEADER + len > length || raf.readLong() != PNG_SIGNATURE)
                    break;
                // add takes scanned as the record's offset, so it must run before scanned moves
                // on.
                add(time, x, y, flags, len);
                scanned += HEADER + len;
            }
        }
        catch (IOException e)
        {
            Log.error("Failed to index frames: " + file, e);
        }
    }

    private void add(long source, int x, int y, int flags, int len)
    {
        long time = source;
        for (Mark cut : cuts)
        {
            if (source >= cut.startMS && source < cut.startMS + cut.lenMS)
                return;
            // Each earlier cut shifts the time back by its length: with a 500 ms cut at 1000 ms, a
            // frame at 1200 ms is dropped and one at 2000 ms gets time 1500.
            if (cut.startMS < source)
                time -= cut.lenMS;
        }
        if (count == times.length)
        {
            times = Arrays.copyOf(times, count * 2);
            sourceTimes = Arrays.copyOf(sourceTimes, count * 2);
            offsets = Arrays.copyOf(offsets, count * 2);
            // values holds four ints per frame, so it grows to count × 8 while the others grow to
            // count × 2.
            values = Arrays.copyOf(values, count * 8);
        }
        times[count] = time;
        sourceTimes[count] = source;
        offsets[count] = scanned;
        values[count * 4] = x;
        values[count * 4 + 1] = y;
        values[count * 4 + 2] = flags;
        values[count * 4 + 3] = len;
        count++;
    }

    private RandomAccessFile open() throws IOException
    {
        // Opened on first use and again after close.
        if (in == null)
            in = new RandomAccessFile(file, "r");
        return in;
    }

    public synchronized int getFrameCount()
    {
        return count;
    }

    public synchronized long getTime(int i)
    {
        return times[i];
    }

    public synchronized long getSourceTime(int i)
    {
        return sourceTimes[i];
    }

    /** File offset of record i; the end of the complete records for i == count. */
    synchronized long getOffset(int i)
    {
        return i < count ? offsets[i] : scanned;
    }

    /** The last frame whose time is at or before ms, -1 when there is none. */
    public synchronized int indexAt(long ms)
    {
        // A miss returns -(insertion point) - 1, so -i - 2 is the frame before the insertion
        // point: with times 0, 100, 200 and ms 150 the result is 1, and before the first frame it
        // is -1.
        int i = Arrays.binarySearch(times, 0, count, ms);
        if (i < 0)
            return -i - 2;
        // When several frames share the time, the last one is chosen.
        while (i + 1 < count && times[i + 1] == ms)
            i++;
        return i;
    }

    /** The recording time of a time of this stream's timeline. */
    public long toSourceTime(long ms)
    {
        long source = ms;
        for (Mark cut : cuts)
        {
            // Reverses add's shift, taking the cuts in order: with a 500 ms cut at 1000 ms, 1500
            // maps to 2000 and 800 stays 800.
            if (cut.startMS > source)
                break;
            source += cut.lenMS;
        }
        return source;
    }

    public synchronized Point getCursor(int i)
    {
        return new Point(values[i * 4], values[i * 4 + 1]);
    }

    public synchronized int getFlags(int i)
    {
        return values[i * 4 + 2];
    }

    public synchronized BufferedImage getImage(int i)
    {
        try
        {
            return ImageIO.read(new ByteArrayInputStream(read(i, 0, values[i * 4 + 3])));
        }
        catch (IOException e)
        {
            Log.error("Failed to read frame " + i + " of " + file, e);
            return null;
        }
    }

    /** The size of image i, read from its PNG header. */
    public synchronized Dimension getImageSize(int i)
    {
        try
        {
            // Bytes 16 to 23 of a PNG are the IHDR width and height, after the signature and the
            // chunk's length and type.
            byte[] ihdr = read(i, 16, 8);
            return new Dimension(toInt(ihdr, 0), toInt(ihdr, 4));
        }
        catch (IOException e)
        {
            Log.error("Failed to read frame " + i + " of " + file, e);
            return null;
        }
    }

    private byte[] read(int i, int skip, int len) throws IOException
    {
        byte[] data = new byte[len];
        RandomAccessFile raf = open();
        raf.seek(offsets[i] + HEADER + skip);
        raf.readFully(data);
        return data;
    }

    private static int toInt(byte[] b, int at)
    {
        // Big-endian, the byte order PNG uses for integers.
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    /** The frame showing at ms (the first frame before the first frame's time); null when empty. */
    public BufferedImage imageAt(long ms)
    {
        int i = frameAt(ms);
        return i < 0 ? null : getImage(i);
    }

    public Point cursorAt(long ms)
    {
        int i = frameAt(ms);
        return i < 0 ? null : getCursor(i);
    }

    public boolean clickAt(long ms)
    {
        int i = frameAt(ms);
        return i >= 0 && (getFlags(i) & (FLAG_DOWN | FLAG_CLICK)) != 0;
    }

    private synchronized int frameAt(long ms)
    {
        // Clamps -1 to 0, so times before the first frame show the first frame.
        return count == 0 ? -1 : Math.max(0, indexAt(ms));
    }

    public synchronized void close()
    {
        try
        {
            if (in != null)
                in.close();
        }
        catch (IOException e)
        {
            Log.error("Failed to close " + file, e);
        }
        in = null;
    }
}
