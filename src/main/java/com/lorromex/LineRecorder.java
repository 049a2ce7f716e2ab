/*
 * Captures from a TargetDataLine on a worker thread made by start(): run() reads chunks of about
 * 50 ms, adds a second line's samples when one is set, sends the peak to the selector and, unless
 * monitoring, hands the chunk to the listener and counts its bytes. stop() clears the running
 * flag, waits for run() to drain the line and end, then pads silence from the wall-clock time
 * against that byte count.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * Reads a capture line on its own thread: passes the samples on (optionally mixed with a second
 * line) and reports the level of every chunk. When recording, stop() pads silence so the take is
 * as long as the time it ran.
 */
public class LineRecorder implements Runnable
{
    private final TargetDataLine line;
    private final long startMs;
    private final AudioDataListener listener;
    private TargetDataLine mixLine;
    private AudioSelectorBase selector;
    private boolean monitoring;
    /**
     * Volatile because stop() clears it on another thread while run() polls it.
     */
    private volatile boolean running;
    private Thread thread;
    /**
     * Time after the lines started; stop() turns the time since into the bytes a take should have.
     */
    private long startedAt;
    private long recordedBytes;

    public LineRecorder(TargetDataLine line, long startMs, AudioDataListener listener)
    {
        this.line = line;
        this.startMs = startMs;
        this.listener = listener;
    }

    /**
     * When true only levels are reported; nothing goes to the listener.
     */
    public void setMonitoring(boolean monitoring)
    {
        this.monitoring = monitoring;
    }

    public void setAudioSelector(AudioSelectorBase selector)
    {
        this.selector = selector;
    }

    /**
     * Adds the samples of a second line (same format) to this line's.
     */
    public void mixLine(TargetDataLine second)
    {
        mixLine = second;
    }

    public long getStartMs()
    {
        return startMs;
    }

    public synchronized void start()
    {
        if (running)
            return;
        running = true;
        recordedBytes = 0;
        if (!monitoring)
            listener.onReset();
        line.flush();
        line.start();
        if (mixLine != null)
        {
            mixLine.flush();
            mixLine.start();
        }
        startedAt = System.currentTimeMillis();
        thread = new Thread(this, monitoring ? "LineMonitor" : "LineRecorder");
        thread.start();
    }

    public synchronized void stop()
    {
        if (!running)
            return;
        running = false;
        line.stop();
        if (mixLine != null)
            mixLine.stop();
        // Joining before padding makes sure run() has passed on its last chunk, so the silence
        // follows all real samples and recordedBytes is no longer changed by the thread.
        ThreadUtils.joinThread(thread, thread.getName());
        thread = null;
        if (!monitoring)
        {
            // E.g. 10,000 ms at 44.1 kHz with 4-byte frames should be 1,764,000 bytes; if
            // 1,700,000 were passed on, 64,000 zero bytes are added.
            long missing = MediaFile.byteOffset(line.getFormat(), System.currentTimeMillis() - startedAt) - recordedBytes;
            if (missing > 0)
            {
                Log.info("Padding " + MediaFile.lengthMs(line.getFormat(), missing) + " ms of silence after the take.");
                byte[] silence = new byte[(int) Math.min(missing, 1 << 16)];
                while (missing > 0)
                {
                    int n = (int) Math.min(missing, silence.length);
                    listener.onSamples(silence, n);
                    recordedBytes += n;
                    missing -= n;
                }
            }
        }
        if (selector != null)
            selector.onVolume(0);
    }

    /**
     * Length of what this take passed on, in ms.
     */
    public long getRecordedMs()
    {
        return MediaFile.lengthMs(line.getFormat(), recordedBytes);
    }

    public void run()
    {
        AudioFormat format = line.getFormat();
        int frame = format.getFrameSize();
        // about 50 ms per chunk
        byte[] buffer = new byte[Math.max(frame, (int) (format.getFrameRate() / 20) * frame)];
        byte[] mixBuffer = new byte[buffer.length];
        try
        {
            // After stop() the loop goes on while the line still holds data, so samples captured
            // before stopping are passed on too.
            while (running || line.available() > 0)
            {
                // While running, a full-buffer read waits for the next chunk; when draining, only
                // whole frames already available are asked for, so the read can't wait for data
                // that won't come.
                int n = line.read(buffer, 0, running ? buffer.length : Math.min(buffer.length, line.available() / frame * frame));
                if (n <= 0)
                {
                    if (!running)
                        break;
                    continue;
                }
                if (mixLine != null)
                {
                    // Only what the second line already holds, in whole frames and at most n, is
                    // read, so this doesn't wait; bytes past m keep the first line's samples
                    // alone.
                    int m = mixLine.read(mixBuffer, 0, Math.min(n, mixLine.available() / frame * frame));
                    mix(buffer, mixBuffer, m, format);
                }
                if (selector != null)
                    selector.onVolume(peak(buffer, n, format));
                if (!monitoring)
                {
                    listener.onSamples(buffer, n);
                    recordedBytes += n;
                }
            }
        }
        catch (Exception e)
        {
            Log.error("Reading the audio line failed.", e);
        }
    }

    private static boolean is16(AudioFormat format)
    {
        return format.getSampleSizeInBits() == 16;
    }

    /**
     * Puts the sample at i on a signed 16-bit scale; e.g. unsigned 8-bit 200 becomes (200 - 128)
     * << 8 = 18,432, while 16-bit data joins its two bytes in the line's byte order.
     */
    private static int sample(byte[] b, int i, AudioFormat format)
    {
        if (!is16(format))
            return format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED ? b[i] << 8 : ((b[i] & 0xff) - 128) << 8;
        return format.isBigEndian() ? (b[i] << 8) | (b[i + 1] & 0xff) : (b[i + 1] << 8) | (b[i] & 0xff);
    }

    private static void put(byte[] b, int i, int v, AudioFormat format)
    {
        if (!is16(format))
            b[i] = (byte) (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED ? v >> 8 : (v >> 8) + 128);
        else if (format.isBigEndian())
        {
            b[i] = (byte) (v >> 8);
            b[i + 1] = (byte) v;
        }
        else
        {
            b[i] = (byte) v;
            b[i + 1] = (byte) (v >> 8);
        }
    }

    /**
     * Peak of the chunk scaled to 0..128.
     */
    public static int peak(byte[] b, int length, AudioFormat format)
    {
        int step = is16(format) ? 2 : 1;
        int max = 0;
        for (int i = 0; i + step <= length; i += step)
            max = Math.max(max, Math.abs(sample(b, i, format)));
        // Shifting by 8 maps the 16-bit scale onto 0..128; e.g. 16,000 gives 62 and -32,768 gives
        // 128.
        return Math.min(128, max >> 8);
    }

    private static void mix(byte[] into, byte[] other, int length, AudioFormat format)
    {
        int step = is16(format) ? 2 : 1;
        for (int i = 0; i + step <= length; i += step)
            put(into, i, Math.max(-32768, Math.min(32767, sample(into, i, format) + sample(other, i, format))), format);
    }
}
