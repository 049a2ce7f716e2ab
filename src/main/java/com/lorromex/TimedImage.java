/*
 * Pairs a frame with the time it shows, so a container gets both in one call; neither value
 * changes after construction.
 */
package com.lorromex;

import java.awt.image.BufferedImage;

/** A frame together with the time it shows. */
public class TimedImage
{
    private final BufferedImage image;
    private final long timestamp;

    public TimedImage(BufferedImage image, long timestamp)
    {
        this.image = image;
        this.timestamp = timestamp;
    }

    public BufferedImage getImage()
    {
        return image;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
