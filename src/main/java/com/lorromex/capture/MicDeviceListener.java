package com.lorromex.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MicDeviceListener implements DeviceListListener
{
    List devices;
    final MicDeviceLookup owner;

    MicDeviceListener(MicDeviceLookup ownerIn)
    {
        owner = ownerIn;
        devices = new ArrayList();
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

    public void selectDefaultDevice()
    {
        // without a preferred device, fall back to "Built-in Input", then to the first device listed
        findBuiltIn:
        if (owner.deviceName == null)
        {
            Iterator iterator = devices.iterator();
            String name;
            do
            {
                if (!iterator.hasNext())
                    break findBuiltIn;
                name = (String)iterator.next();
            }
            while (!name.equals("Built-in Input"));
            owner.deviceName = name;
        }
        if ((owner.deviceName == null) && (!devices.isEmpty()))
        {
            owner.deviceName = ((String)devices.get(0));
        }
        synchronized (owner)
        {
            owner.notify();
        }
    }
}
