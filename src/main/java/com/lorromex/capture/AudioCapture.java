package com.lorromex.capture;

import com.lorromex.AudioDataListener;
import com.lorromex.AudioSelectorBase;
import com.lorromex.AudioWriter;
import com.lorromex.LineRecorder;
import com.lorromex.MediaFile;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Log;

import java.io.IOException;
import java.util.Iterator;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * Opens and closes the microphone lines and records them into a recording's audio track.
 */
public class AudioCapture implements AudioDataListener
{
    /**
     * The format every line is opened in and the audio track is written in.
     */
    public static final AudioFormat FORMAT = new AudioFormat(22050f, 16, 1, true, false);

    private LineRecorder recorder;
    private AudioWriter writer;

    /**
     * Opens (without starting) the capture line of the named microphone; null when there is none.
     */
    public TargetDataLine openLine(String micName)
    {
        if (micName == null || micName.equals("NONE"))
            return null;
        Mixer mixer = (Mixer) AudioMixers.listMicrophones().get(micName);
        if (mixer == null)
        {
            Log.warn("Microphone not found: " + micName);
            return null;
        }
        try
        {
            TargetDataLine line = (TargetDataLine) mixer.getLine(new DataLine.Info(TargetDataLine.class, FORMAT));
            line.open(FORMAT);
            Log.info("Opened microphone line: " + micName);
            return line;
        }
        catch (Exception e)
        {
            Log.error("Could not open microphone " + micName, e);
            return null;
        }
    }

    public void closeLine(TargetDataLine line)
    {
        if (line == null)
            return;
        line.stop();
        line.flush();
        line.close();
    }

    /**
     * Reports the microphones to the listener from a new thread, then asks it to refresh.
     */
    public void listMicrophones(final MicListener listener)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                for (Iterator it = AudioMixers.listMicrophones().keySet().iterator(); it.hasNext();)
                {
                    listener.onMicAdded((String) it.next());
                }
                listener.scheduleRefresh();
            }
        }, "MicList").start();
    }

    /**
     * The microphone to use when none is chosen, or null when there is none.
     */
    public String getDefaultMic()
    {
        return new MicDeviceLookup().lookup();
    }

    /**
     * Starts recording the lines into the audio track of the capture from fromMs on. Either line
     * may be null; with none nothing is recorded.
     */
    public synchronized void startRecording(String id, long fromMs, TargetDataLine mic, TargetDataLine internal, AudioSelectorBase level)
    {
        stopRecording();
        TargetDataLine line = mic != null ? mic : internal;
        if (line == null)
            return;
        try
        {
            writer = new MediaFile(id).openAudio(FORMAT, fromMs);
            // silence up to fromMs, where earlier takes had no audio
            long gap = (long) ((fromMs - writer.getLengthMs()) * FORMAT.getFrameRate() / 1000) * FORMAT.getFrameSize();
            byte[] silence = new byte[8192];
            for (; gap > 0; gap -= silence.length)
                writer.write(silence, 0, (int) Math.min(gap, silence.length));
        }
        catch (IOException e)
        {
            Log.error("Could not open the audio track of " + id, e);
            writer = null;
            return;
        }
        recorder = new LineRecorder(line, fromMs, this);
        if (mic != null && internal != null)
            recorder.mixLine(internal);
        recorder.setAudioSelector(level);
        recorder.start();
        Log.info("Audio recording started at " + fromMs + " ms.");
    }

    /**
     * Stops recording; the take is padded to the time it ran and the track is closed.
     */
    public synchronized void stopRecording()
    {
        if (recorder == null)
            return;
        recorder.stop();
        Log.info("Audio recording stopped after " + recorder.getRecordedMs() + " ms.");
        recorder = null;
        try
        {
            writer.close();
        }
        catch (IOException e)
        {
            Log.error("Could not close the audio track.", e);
        }
        writer = null;
    }

    public synchronized boolean isRecording()
    {
        return recorder != null;
    }

    public void onSamples(byte[] bytes, int length)
    {
        try
        {
            writer.write(bytes, 0, length);
        }
        catch (IOException e)
        {
            Log.error("Could not write audio.", e);
        }
    }

    public void onReset()
    {
    }
}
