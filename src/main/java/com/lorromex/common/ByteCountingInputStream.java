/*
 * Wraps a stream and counts the bytes actually read or skipped; the running total is available
 * from getCount.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

/** This is an InputStream that does byte counting so we can tell how much was read */
public class ByteCountingInputStream extends InputStream {
    long count = 0;
    InputStream source;
    
    public ByteCountingInputStream(InputStream source) {
       this.source = source;
    }

    /**
     * The end-of-stream result -1 is not counted.
     */
    @Override public int read() throws IOException {
        int b = source.read();
        if (b != -1) count++;
        return b;
    }
        
    /**
     * Routes through the three-argument read so each byte is counted exactly once, there.
     */
    @Override public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }
            
    /**
     * Only positive results are added, so end of stream and zero-byte reads leave the count
     * unchanged. For example, reads returning 100 and then -1 give a count of 100.
     */
    @Override public int read(byte b[], int off, int len) throws IOException {
        int rd = source.read(b, off, len);
        if (rd > 0) count += rd;
        return rd;
    }
        
    @Override public long skip(long n) throws IOException {
        long skip = source.skip(n);
        if (skip > 0) count += skip;
        return skip;
    }
        
    public long getCount() {
        return(count);
    }
    
    @Override public void close() throws IOException {
        source.close();
    }
}
