package com.lorromex.capture;

/**
 * Told each microphone found, then asked to show the list.
 */
public interface MicListener
{
    void onMicAdded(String name);

    void scheduleRefresh();
}
