/*
 * Tunes the microphone volume from a background thread. A click disables the button, shows
 * description 1 and starts the thread. Each step samples the peak level 20 times, 50 ms apart, so
 * about one second, and moves the volume by 10 if the peak is outside 40% to 90%. It stops after
 * 12 steps, when recording ends, or when the volume is already at 0 or 100. The description for
 * the outcome is then shown and the button is enabled again.
 */
package com.lorromex.capture;

import com.lorromex.Native;
import com.lorromex.common.Log;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Auto Adjust in MicSetup: each second the volume moves by 10 until the loudest level of that
 * second is between 40% and 90%, then the result is described (done, too low or too high).
 */
class AutoAdjustListener implements ActionListener, Runnable
{
    /**
     * Upper bound on adjustment rounds, so at most about 12 seconds of sampling.
     */
    private static final int STEPS = 12;
    final MicSetup setup;

    AutoAdjustListener(MicSetup setup)
    {
        this.setup = setup;
    }

    public void actionPerformed(ActionEvent e)
    {
        // -1 means no native microphone is selected, so there is nothing to adjust.
        if (setup.m_currentMicNativeId == -1)
            return;
        setup.autoAdjustVolumeButton.setEnabled(false);
        setup.m_showingAutoAdjustResult = false;
        setup.setPaneHtml(setup.volumeDescription, setup.m_volumeDescriptionHtmls[1]);
        new Thread(this, "MicAutoAdjust").start();
    }

    public void run()
    {
        int volume = Native.getMicVolumeLevel(setup.m_currentMicNativeId);
        // Result codes index the description HTMLs: 2 is in range, 3 is too low, 4 is too high. A
        // run that ends at the step limit keeps the last 3 or 4.
        int result = 2;
        try
        {
            // m_record is checked before each round, so stopping the recording ends the loop with
            // the result reached so far.
            for (int step = 0; step < STEPS && setup.m_record; step++)
            {
                float max = 0;
                for (int i = 0; i < 20; i++)
                {
                    Thread.sleep(50);
                    max = Math.max(max, setup.m_currentMaxLevel);
                }
                int next = volume;
                if (max > 0.9f)
                {
                    result = 4;
                    next = Math.max(0, volume - 10);
                }
                else if (max < 0.4f)
                {
                    result = 3;
                    next = Math.min(100, volume + 10);
                }
                else
                {
                    result = 2;
                    break;
                }
                // Example: at volume 100, a peak of 0.3 gives min(100, 110) = 100, so the volume
                // can't go higher and the loop stops with result 3.
                if (next == volume)
                    break;
                volume = next;
                // A final copy is needed so the event-thread runnable can capture the value.
                final int value = volume;
                Native.setMicVolumeLevel(setup.m_currentMicNativeId, value);
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        setup.volumeSlider.setValue(value);
                    }
                });
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt returns at once, with no result shown and the button left disabled.
            return;
        }
        Log.info("Auto adjusted mic volume to " + volume + " (result " + result + ")");
        setup.setPaneHtml(setup.volumeDescription, setup.m_volumeDescriptionHtmls[result]);
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                setup.m_showingAutoAdjustResult = true;
                setup.autoAdjustVolumeButton.setEnabled(true);
            }
        });
    }
}
