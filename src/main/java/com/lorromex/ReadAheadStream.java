/*
 * Serves a recording's audio as an input stream that starts at a byte offset and leaves out the
 * byte ranges of the cut marks. Bytes come from the ReadCallback in blocks held in one buffer. The
 * reading and skipping methods call fill whenever that buffer is used up. fill moves position past
 * any cut it lands in and caps each block at the start of the next cut. The stream ends once the
 * callback returns zero or less.
 */
package com.lorromex;

import com.lorromex.capture.ReadCallback;
import com.lorromex.common.MarkPositions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a recording's audio from a byte offset in blocks of half a second, leaving out the parts
 * that the cut marks remove.
 */
public class ReadAheadStream extends AudioStream
{
    private final ReadCallback callback;
    private final MarkPositions marks;
    private final byte[] buffer;
    private int bufferPos, bufferEnd;
    private long position;

    public ReadAheadStream(ReadCallback callback, long byteOffset, MarkPositions marks)
    {
        super(InputStream.nullInputStream(), callback.getFormat());
        this.callback = callback;
        this.marks = marks;
        this.position = byteOffset;
        // Half a second of whole frames, never less than one frame: at 44100 frames per second
        // with 4-byte frames this is 22050 × 4 = 88200 bytes.
        buffer = new byte[(int) Math.max(1, getFormat().getFrameRate() / 2) * getFormat().getFrameSize()];
    }

    /** Reads the next block, stopping at the next cut and jumping over a cut it starts in. */
    private boolean fill() throws IOException
    {
        long limit = Long.MAX_VALUE;
        for (MarkPositions.Mark m : marks.getMarks())
        {
            long start = MediaFile.byteOffset(getFormat(), m.startMS);
            long end = MediaFile.byteOffset(getFormat(), m.startMS + m.lenMS);
            if (position >= start && position < end)
                position = end;
            else if (start > position)
            {
                // A block never runs into a later cut: at position 1000 with a cut starting at
                // byte 1500, at most 500 bytes are read.
                limit = start;
                break;
            }
        }
        int n = callback.read(position, buffer, 0, (int) Math.min(buffer.length, limit - position));
        if (n <= 0)
            return false;
        position += n;
        bufferPos = 0;
        bufferEnd = n;
        return true;
    }

    @Override
    public int read() throws IOException
    {
        if (bufferPos >= bufferEnd && !fill())
            return -1;
        return buffer[bufferPos++] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len == 0)
            return 0;
        if (bufferPos >= bufferEnd && !fill())
            return -1;
        int n = Math.min(len, bufferEnd - bufferPos);
        System.arraycopy(buffer, bufferPos, b, off, n);
        bufferPos += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException
    {
        long skipped = 0;
        // Refills as it goes, so a skip also jumps over cuts; a zero or negative n returns 0
        // without reading.
        while (skipped < n && (bufferPos < bufferEnd || fill()))
        {
            int step = (int) Math.min(n - skipped, bufferEnd - bufferPos);
            bufferPos += step;
            skipped += step;
        }
        return skipped;
    }

    @Override
    public int available()
    {
        // Counts only the bytes already buffered; a block not yet fetched is not included.
        return bufferEnd - bufferPos;
    }
}
