/*
 * Receives audio samples and reset notices for a MicMonitor and ignores both.
 */
package com.lorromex.capture;

import com.lorromex.AudioDataListener;

class MicMonitorCallback implements AudioDataListener
{
    final MicMonitor owner;

    MicMonitorCallback(MicMonitor ownerIn)
    {
        owner = ownerIn;
    }

    public void onSamples(byte[] bytes, int length)
    {
    }

    public void onReset()
    {
    }
}
