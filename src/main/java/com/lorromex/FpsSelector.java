package com.lorromex;

/**
 * Told the frame rate a capture reaches and the rate it was set to.
 */
public interface FpsSelector
{
    void fpsChanged(int fps, int setFps);
}
