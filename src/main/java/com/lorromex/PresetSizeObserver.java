package com.lorromex;

/**
 * Told each picture size a webcam offers.
 */
public interface PresetSizeObserver
{
    void addSize(int width, int height);
}
