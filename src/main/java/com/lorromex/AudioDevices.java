package com.lorromex;

import com.lorromex.capture.AudioCapture;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Platform;

import java.util.Iterator;
import java.util.Map;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * System audio: the loopback device that records what the computer plays.
 */
public class AudioDevices
{
    private static final String[] LOOPBACK_NAMES = {"stereo mix", "loopback", "monitor of", "what u hear", "soundflower"};

    /**
     * True where system audio can be recorded: Windows and Mac (given a loopback driver), or any
     * system that lists a loopback capture device.
     */
    public static boolean isInternalAudioSupported()
    {
        return Platform.isWindows() || Platform.isMac() || findLoopback() != null;
    }

    /**
     * Opens the loopback device's line (not started).
     *
     * @throws Exception when there is no loopback device or it can't be opened
     */
    public static TargetDataLine openInternalLine() throws Exception
    {
        Mixer mixer = findLoopback();
        if (mixer == null)
            throw new IllegalStateException("No loopback audio device found.");
        TargetDataLine line = (TargetDataLine) mixer.getLine(new DataLine.Info(TargetDataLine.class, AudioCapture.FORMAT));
        line.open(AudioCapture.FORMAT);
        return line;
    }

    private static Mixer findLoopback()
    {
        for (Iterator it = AudioMixers.listMicrophones().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            String name = ((String) entry.getKey()).toLowerCase();
            for (String loopback : LOOPBACK_NAMES)
            {
                if (name.contains(loopback))
                    return (Mixer) entry.getValue();
            }
        }
        return null;
    }
}
