package com.lorromex;

import java.awt.Image;

/**
 * One recorded webcam picture; the image is null where the recording has none.
 */
public class FrameResult
{
    private final Image image;

    public FrameResult(Image image)
    {
        this.image = image;
    }

    public Image getImage()
    {
        return image;
    }
}
