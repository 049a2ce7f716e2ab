/*
 * Pairs PCM input with its AudioFormat. The nested RangeStream reads chosen byte ranges of one
 * file as a single stream. ranges holds start/end offset pairs (end exclusive) that are visited in
 * order; range indexes the current pair's start and pos is the next file offset. next() steps over
 * used-up pairs before each read or skip.
 */
package com.lorromex;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

/** PCM audio of a recording with its format. */
public class AudioStream extends FilterInputStream
{
    private final AudioFormat format;

    public AudioStream(InputStream in, AudioFormat format)
    {
        super(in);
        this.format = format;
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    /** Reads the byte ranges {start0, end0, start1, end1, ...} of a file one after another. */
    static class RangeStream extends InputStream
    {
        private final RandomAccessFile file;
        private final long[] ranges;
        private int range;
        private long pos;

        RangeStream(File file, long[] ranges) throws IOException
        {
            this.file = new RandomAccessFile(file, "r");
            this.ranges = ranges;
            // With no ranges, next() fails at once and reads return -1.
            pos = ranges.length > 0 ? ranges[0] : 0;
        }

        public int read() throws IOException
        {
            byte[] b = new byte[1];
            // Masked to 0..255 so a 0xFF byte isn't mistaken for end of stream.
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            if (!next())
                return -1;
            // skip only moves pos, so each read seeks to it first.
            file.seek(pos);
            // Capped at the range end; e.g. range 100..150 at pos 140 reads at most 10 bytes.
            int n = file.read(b, off, (int) Math.min(len, ranges[range + 1] - pos));
            if (n > 0)
                pos += n;
            return n;
        }

        public long skip(long n)
        {
            if (n <= 0 || !next())
                return 0;
            // Skips never cross a range boundary and may return less than n.
            long step = Math.min(n, ranges[range + 1] - pos);
            pos += step;
            return step;
        }

        /** Moves to the next range when this one is used up; false at the end. */
        private boolean next()
        {
            // The while also passes over empty ranges where start equals end.
            while (range < ranges.length && pos >= ranges[range + 1])
            {
                range += 2;
                if (range < ranges.length)
                    pos = ranges[range];
            }
            return range < ranges.length;
        }

        public void close() throws IOException
        {
            file.close();
        }
    }
}
