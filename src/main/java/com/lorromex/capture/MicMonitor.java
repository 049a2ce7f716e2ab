/*
 * Wraps a TargetDataLine in a LineRecorder in monitoring mode, with the given AudioSelectorBase
 * attached and samples sent to a MicMonitorCallback.
 */
package com.lorromex.capture;

import com.lorromex.AudioDataListener;
import com.lorromex.AudioSelectorBase;
import com.lorromex.LineRecorder;
import com.lorromex.common.Log;

import javax.sound.sampled.TargetDataLine;

public class MicMonitor
{
    private LineRecorder monitor;
    private TargetDataLine line;
    private AudioSelectorBase listener;
    private AudioDataListener callback = new MicMonitorCallback(this);

    public MicMonitor(TargetDataLine line, AudioSelectorBase listener)
    {
        super();
        this.line = line;
        this.listener = listener;
    }

    public void start()
    {
        // Calling start while running, or with no line, does nothing.
        if (monitor != null || line == null)
        {
            return;
        }

        Log.info("Starting mic monitor.");
        monitor = new LineRecorder(line, 0L, callback);
        monitor.setMonitoring(true);
        monitor.setAudioSelector(listener);
        monitor.start();
    }

    public void stop()
    {
        if (monitor == null)
        {
            return;
        }

        Log.info("Stopping mic monitor.");
        monitor.stop();
        // Clearing the recorder lets a later start create a new one; calling stop when not running
        // does nothing.
        monitor = null;
    }
}
