package com.lorromex;

import java.awt.image.BufferedImage;

/**
 * Gets the frames of the open webcam.
 */
public interface WebcamFrameCallback
{
    void onFrame(BufferedImage frame, int fps);
}
