/*
 * Collects audio input device names, picks one for MicDeviceLookup, then wakes a thread waiting on
 * the lookup. A recognised built-in name is chosen as soon as it is added, and later matches
 * overwrite earlier ones. Otherwise selectDefaultDevice tries "Built-in Input", then the first
 * name listed.
 */
package com.lorromex.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MicDeviceListener implements DeviceListListener
{
    List<String> devices;
    final MicDeviceLookup owner;

    MicDeviceListener(MicDeviceLookup ownerIn)
    {
        owner = ownerIn;
        devices = new ArrayList<String>();
    }

    public void addDeviceName(String deviceName)
    {
        devices.add(deviceName);
        if (deviceName.startsWith("Primary ") || deviceName.startsWith("Mac OS X,CoreAudio") ||
            deviceName.equals("Built-in Microphone") || deviceName.startsWith("AudioPCI"))
        {
            owner.deviceName = deviceName;
        }
    }

    /**
     * With no devices and no preferred match, deviceName stays null, but a waiter is still
     * notified.
     */
    public void selectDefaultDevice()
    {
        // without a preferred device, fall back to "Built-in Input", then to the first device listed
        findBuiltIn:
        if (owner.deviceName == null)
        {
            Iterator<String> iterator = devices.iterator();
            String name;
            do
            {
                if (!iterator.hasNext())
                    break findBuiltIn;
                name = iterator.next();
            }
            while (!name.equals("Built-in Input"));
            owner.deviceName = name;
        }
        if ((owner.deviceName == null) && (!devices.isEmpty()))
        {
            owner.deviceName = devices.get(0);
        }
        synchronized (owner)
        {
            // notify wakes at most one thread waiting on owner and needs the owner's lock, which
            // the synchronized block provides.
            owner.notify();
        }
    }
}
