/*
 * Passes bytes of a wrapped audio stream on until a byte budget, computed once from the limit in
 * ms, runs out; reads, skips and available() are all capped by what is left.
 */
package com.lorromex;

import java.io.IOException;

/** Ends an audio stream after a number of milliseconds of sound. */
public class LimitedStream extends AudioStream
{
    /**
     * Bytes still allowed; e.g. 44.1 kHz 16-bit stereo (4-byte frames) with a 1000 ms limit gives
     * 176,400.
     */
    private long left;

    public LimitedStream(AudioStream in, long limitMs)
    {
        super(in, in.getFormat());
        // Whole frames only; a negative limit gives an empty stream.
        left = MediaFile.byteOffset(getFormat(), limitMs);
    }

    @Override
    public int read() throws IOException
    {
        if (left <= 0)
            return -1;
        int c = in.read();
        if (c >= 0)
            left--;
        return c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (left <= 0)
            return -1;
        // Capping len keeps the wrapped stream from being read past the limit.
        int n = in.read(b, off, (int) Math.min(len, left));
        if (n > 0)
            left -= n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException
    {
        long skipped = in.skip(Math.min(n, left));
        left -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException
    {
        return (int) Math.min(in.available(), left);
    }
}
