/*
 * Runs off the event dispatch thread. It writes the chunks a RecordPlaybackListener gathered to an
 * output line opened in MicSetup's recorded format, then hands the button click back to the event
 * dispatch thread. The listener's playbackStopped flag is read before each chunk, before the drain
 * and before the click.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.RecordingLine;

import java.awt.EventQueue;

import javax.sound.sampled.SourceDataLine;

/**
 * Plays MicSetup's test take once recording stops. When it plays to the end, the record button's
 * Stop is pressed so the dialog is ready for the next take.
 */
class RecordingStopTask implements Runnable
{
    final RecordPlaybackListener listener;

    RecordingStopTask(RecordPlaybackListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        final MicSetup setup = listener.setup;
        if (setup.m_audioFormat == null)
        {
            Log.warn("No test take to play: the microphone line did not open.");
        }
        else
        {
            try
            {
                SourceDataLine line = RecordingLine.open(setup.m_audioFormat);
                setup.m_sourceDataLine = line;
                // A stop set during a write takes effect only after that chunk.
                for (int i = 0; i < listener.recordedBuffers.size() && !listener.playbackStopped; i++)
                {
                    byte[] chunk = listener.recordedBuffers.get(i);
                    line.write(chunk, 0, chunk.length);
                }
                if (!listener.playbackStopped)
                    line.drain();
            }
            catch (Exception e)
            {
                Log.error("Could not play the test take.", e);
            }
        }
        // A stop skips the click, whether or not anything played.
        if (listener.playbackStopped)
            return;
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                // The click happens only while the button still shows the third label, so a button
                // the user already changed is left alone.
                if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[2]))
                    setup.recordAndPlaybackButton.doClick();
            }
        });
    }
}
