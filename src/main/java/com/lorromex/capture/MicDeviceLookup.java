package com.lorromex.capture;

import com.lorromex.common.AudioMixers;

import java.util.Iterator;

/**
 * Finds the default microphone: the mixers are listed on a worker thread and MicDeviceListener's
 * choice is waited for.
 */
class MicDeviceLookup implements Runnable
{
    String deviceName;
    private final DeviceListListener listener = new MicDeviceListener(this);

    public void run()
    {
        for (Iterator it = AudioMixers.listMicrophones().keySet().iterator(); it.hasNext();)
        {
            listener.addDeviceName((String) it.next());
        }
        listener.selectDefaultDevice();
    }

    /**
     * The chosen device's name, or null when there is none or the lookup takes over 5 seconds.
     */
    synchronized String lookup()
    {
        new Thread(this, "MicDeviceLookup").start();
        try
        {
            // the listener notifies under this lock, so the notice can't come before the wait
            wait(5000);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return deviceName;
    }
}
