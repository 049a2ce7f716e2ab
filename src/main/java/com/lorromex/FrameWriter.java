/*
 * Each record is a header (time, x, y, flags, PNG length) followed by the PNG bytes. append counts
 * and stamps the frame at once, sends PNG encoding to a shared pool and queues a write task on a
 * single-thread writer. That task waits for its own frame's encoding, so records land in append
 * order even if encodings finish out of order. A semaphore bounds frames between append and write.
 * The first write failure is kept and thrown by the next append, flush or close, and the records
 * queued after it are dropped.
 */
package com.lorromex;

import com.lorromex.common.Log;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Appends frames to a track file. Frames are PNG-encoded on background threads and written in
 * the order they came.
 */
public class FrameWriter
{
    /**
     * Shared by all writers: 2 to 4 threads, depending on the processor count.
     */
    private static final ExecutorService ENCODERS = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())), FrameWriter::daemon);
    /**
     * With 8 frames pending, the ninth append blocks until a record is written or dropped, which
     * bounds the images held in memory.
     */
    private static final int MAX_PENDING = 8;

    private final File file;
    private final RandomAccessFile out;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(FrameWriter::daemon);
    private final Semaphore pending = new Semaphore(MAX_PENDING);
    private volatile IOException failure;
    private int count;
    private long lastTime = -1;

    /** Opens file for appending after cutting off the records at or after fromMs. */
    FrameWriter(File file, long fromMs) throws IOException
    {
        this.file = file;
        out = new RandomAccessFile(file, "rw");
        cut(fromMs);
    }

    private void cut(long fromMs) throws IOException
    {
        VideoStream index = new VideoStream(null, file, null);
        // Records up to index indexAt(fromMs - 1) are kept; the file is cut at the next record's
        // offset and appending resumes there.
        count = index.indexAt(fromMs - 1) + 1;
        // -1 when no record is kept.
        lastTime = count > 0 ? index.getSourceTime(count - 1) : -1;
        long end = index.getOffset(count);
        index.close();
        out.setLength(end);
        out.seek(end);
    }

    private static Thread daemon(Runnable r)
    {
        Thread t = new Thread(r, "FrameWriter");
        t.setDaemon(true);
        return t;
    }

    /** Queues a frame; blocks while too many frames wait to be encoded. */
    public void append(final BufferedImage image, final long timeMs, final int x, final int y, final int flags)
            throws IOException
    {
        check();
        // Uninterruptible, so an interrupt can't make append skip the slot it releases later.
        pending.acquireUninterruptibly();
        // Updated on the caller's thread, so getFrameCount and getLastTime include frames still
        // queued.
        count++;
        lastTime = timeMs;
        final Future<byte[]> png = ENCODERS.submit(() -> encode(image));
        writer.execute(() -> {
            try
            {
                byte[] data = png.get();
                // After a failure, queued records are skipped so that no record follows a gap.
                if (failure != null)
                    return;
                ByteArrayOutputStream record = new ByteArrayOutputStream(VideoStream.HEADER + data.length);
                DataOutputStream d = new DataOutputStream(record);
                d.writeLong(timeMs);
                d.writeInt(x);
                d.writeInt(y);
                d.writeInt(flags);
                d.writeInt(data.length);
                d.write(data);
                out.write(record.toByteArray());
            }
            catch (Exception e)
            {
                Log.error("Failed to write a frame to " + file, e);
                failure = e instanceof IOException ? (IOException) e : new IOException(e);
            }
            finally
            {
                // Released even on failure or skip; without it a later append could block forever.
                pending.release();
            }
        });
    }

    private static byte[] encode(BufferedImage image) throws IOException
    {
        ImageWriter w = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam param = w.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.9f); // fast deflate: keeps up with 10 fps at full screen
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(bytes))
        {
            w.setOutput(ios);
            w.write(null, new IIOImage(image, null, null), param);
        }
        finally
        {
            w.dispose();
        }
        return bytes.toByteArray();
    }

    public int getFrameCount()
    {
        return count;
    }

    public long getLastTime()
    {
        return lastTime;
    }

    /** Waits until every queued frame is in the file. */
    public void flush() throws IOException
    {
        try
        {
            // An empty task on the single writer thread finishes only after every earlier one, so
            // get waits for all queued records.
            writer.submit(() -> { }).get();
        }
        catch (Exception e)
        {
            throw new IOException("Failed to flush " + file, e);
        }
        // Then reports a failure raised by any of them.
        check();
    }

    public void close() throws IOException
    {
        try
        {
            flush();
        }
        finally
        {
            // The file is closed even when flush fails.
            writer.shutdown();
            out.close();
        }
    }

    private void check() throws IOException
    {
        if (failure != null)
            throw failure;
    }
}
