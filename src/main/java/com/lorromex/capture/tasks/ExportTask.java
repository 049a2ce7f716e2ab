/*
 * Runs an export on the calling thread. It scales the size to the width cap, reports 0 percent,
 * and passes itself to the encoder as the TimeListener: onTime turns frame times into percents,
 * and onSeekFinished records the outcome. As soon as start returns, run reads that outcome to
 * choose done or error. A RuntimeException from start, or no onSeekFinished(true) call, ends in
 * error.
 */
package com.lorromex.capture.tasks;

import com.lorromex.common.JsProgressCallback;
import com.lorromex.common.Log;
import com.lorromex.common.TimeListener;
import com.lorromex.common.capture.CaptureSession;

import java.awt.Dimension;

/**
 * Exports one recording into a file with its encoder, reporting the percent done, then done or error.
 */
public class ExportTask implements Runnable, TimeListener
{
    private final String captureId;
    private final String exportFilePath;
    private final long durationMs;
    private final Dimension size;
    private final Integer maxWidth;
    private final CaptureSession encoder;
    private final JsProgressCallback callback;
    private boolean finished;

    public ExportTask(String captureId, String exportFilePath, long durationMs, Dimension size, Integer maxWidth,
            CaptureSession encoder, JsProgressCallback callback)
    {
        this.captureId = captureId;
        this.exportFilePath = exportFilePath;
        this.durationMs = durationMs;
        this.size = size;
        this.maxWidth = maxWidth;
        this.encoder = encoder;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        Dimension out = size;
        if (maxWidth != null && size.width > maxWidth)
        {
            // The height keeps the aspect ratio: 1920x1080 with maxWidth 1280 gives 1280 x
            // round(1080*1280/1920) = 720. A size no wider than the cap stays as it is.
            out = new Dimension(maxWidth, (int) Math.round(size.height * (double) maxWidth / size.width));
        }
        Log.info("Exporting " + captureId + " (" + durationMs + " ms) to " + exportFilePath);
        callback.progress(0);
        try
        {
            encoder.start(exportFilePath, 0L, out, this);
        }
        catch (RuntimeException ex)
        {
            Log.error("Export failed: " + captureId, ex);
            finished = false;
        }
        if (finished)
        {
            callback.done();
        }
        else
        {
            callback.error();
        }
    }

    /** Progress: the time of the frame just encoded. */
    @Override
    public void onTime(long timeMs)
    {
        // The percent never goes above 99: 30000 ms into 60000 gives 50, and a zero or negative
        // duration reports 0.
        callback.progress(durationMs <= 0 ? 0 : (int) Math.min(99, timeMs * 100 / durationMs));
    }

    /** The end of the encoding: whether the file was made. */
    @Override
    public void onSeekFinished(boolean success)
    {
        finished = success;
    }
}
