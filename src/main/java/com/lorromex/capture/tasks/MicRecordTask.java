/*
 * Opens the named microphone through AudioCapture and sizes one buffer to the interval. It reads
 * into that buffer while the callback still reports recording and the thread is not interrupted.
 * The line is closed and onComplete is called on every exit, and onComplete is also called when
 * the line fails to open.
 */
package com.lorromex.capture.tasks;

import com.lorromex.LineRecorder;
import com.lorromex.capture.AudioCapture;
import com.lorromex.capture.RecordCompletionCallback;
import com.lorromex.common.Log;

import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * MicSetup's record thread: reads the microphone in chunks of the interval until the dialog
 * closes, handing each chunk and its level to the callback.
 */
public class MicRecordTask implements Runnable
{
    private final String micName;
    private final AudioCapture capture;
    private final RecordCompletionCallback callback;
    private long micNativeId = -1;
    private int intervalMs = 100;

    public MicRecordTask(String micName, AudioCapture capture, RecordCompletionCallback callback)
    {
        this.micName = micName;
        this.capture = capture;
        this.callback = callback;
    }

    public MicRecordTask setMicNativeId(long micNativeId)
    {
        this.micNativeId = micNativeId;
        return this;
    }

    public MicRecordTask setIntervalMs(int intervalMs)
    {
        this.intervalMs = intervalMs;
        return this;
    }

    public void run()
    {
        TargetDataLine line = capture.openLine(micName);
        if (line == null)
        {
            callback.onComplete();
            return;
        }
        Log.info("Testing mic " + micName + " (native id " + micNativeId + ")");
        try
        {
            AudioFormat format = line.getFormat();
            callback.onStart(format);
            // The size is frames per interval times frame size, at least one frame: 44100 Hz, 100
            // ms and 4-byte frames give 4410 * 4 = 17640 bytes.
            byte[] buffer = new byte[Math.max(1, (int) (format.getFrameRate() * intervalMs / 1000)) * format.getFrameSize()];
            line.start();
            while (callback.isRecording() && !Thread.currentThread().isInterrupted())
            {
                int n = line.read(buffer, 0, buffer.length);
                if (n > 0)
                    callback.onChunk(Arrays.copyOf(buffer, n), LineRecorder.peak(buffer, n, format) / 128f);
            }
        }
        finally
        {
            capture.closeLine(line);
            callback.onComplete();
        }
    }
}
