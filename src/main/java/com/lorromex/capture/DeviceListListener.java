package com.lorromex.capture;

/**
 * Collects capture device names and picks one of them.
 */
interface DeviceListListener
{
    void addDeviceName(String deviceName);

    void selectDefaultDevice();
}
