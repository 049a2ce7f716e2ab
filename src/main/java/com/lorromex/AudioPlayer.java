/*
 * Plays a stretch of recorded audio on a daemon thread. setSegment picks the time range, and
 * startAudio stops any running playback before launching run. run opens a stream at the segment
 * start through the factory, copies at most the segment's bytes to a SourceDataLine and then
 * drains it. stopAudio raises the stopped flag and stops and flushes the line so that a blocked
 * write returns, then joins the thread.
 */
package com.lorromex;

import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays a segment of a recording's audio to a SourceDataLine on its own thread.
 */
public class AudioPlayer implements Runnable
{
    private final AudioStreamFactory factory;
    /**
     * The default plays from 0 with no end limit, since Long.MAX_VALUE as the end means play until
     * the stream runs out.
     */
    private PlaybackSegment segment = new PlaybackSegment(0L, Long.MAX_VALUE);
    private Thread thread;
    /**
     * run publishes the line here only while it is open, so stopAudio can reach it from the
     * caller's thread.
     */
    private volatile SourceDataLine line;
    private volatile boolean stopped;

    public AudioPlayer(AudioStreamFactory factory)
    {
        this.factory = factory;
    }

    public synchronized void setSegment(PlaybackSegment segment)
    {
        this.segment = segment;
    }

    /** Plays the segment from its start; a running playback is stopped first. */
    public synchronized void startAudio()
    {
        stopAudio();
        // Reset after stopAudio set it; otherwise the new thread would quit at once.
        stopped = false;
        thread = new Thread(this, "AudioPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stopAudio()
    {
        stopped = true;
        SourceDataLine l = line;
        if (l != null)
        {
            // Stopping and flushing make a blocked write return and drop queued audio, so the join
            // below doesn't wait for the buffer to play out.
            l.stop();
            l.flush();
        }
        ThreadUtils.joinThread(thread, "AudioPlayer");
        thread = null;
    }

    public void run()
    {
        // Read once, so a setSegment call during playback doesn't change this run.
        PlaybackSegment playing = segment;
        AudioStream stream = factory.openStreamAt(playing.startMs);
        if (stream == null)
            return;
        SourceDataLine l = null;
        try
        {
            AudioFormat format = stream.getFormat();
            // Bytes left in the segment, e.g. 16-bit mono 44100 Hz from 1000 to 3000 ms is 176400.
            long left = playing.endMs == Long.MAX_VALUE ? Long.MAX_VALUE
                    : MediaFile.byteOffset(format, playing.endMs - playing.startMs);
            l = AudioSystem.getSourceDataLine(format);
            l.open(format);
            line = l;
            l.start();
            // Uses about a quarter of the line buffer, rounded down to whole frames and at least
            // one frame; e.g. a 44100-byte buffer with 2-byte frames gives 11024 bytes.
            byte[] buffer = new byte[Math.max(1, l.getBufferSize() / 4 / format.getFrameSize()) * format.getFrameSize()];
            int n;
            // The read is capped by left, so it never passes the segment end; the loop also ends
            // on stop or at end of stream.
            while (!stopped && left > 0 && (n = stream.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0)
            {
                l.write(buffer, 0, n);
                left -= n;
            }
            // Drains only on a natural finish, so a stop doesn't wait for buffered audio.
            if (!stopped)
                l.drain();
        }
        catch (Exception e)
        {
            if (!stopped)
                Log.error("Audio playback failed", e);
        }
        finally
        {
            // Cleared before closing, so a later stopAudio finds no line to stop.
            line = null;
            if (l != null)
                l.close();
            try
            {
                stream.close();
            }
            catch (Exception e)
            {
                Log.debug(e);
            }
        }
    }
}
