package com.lorromex;

import com.ralvorio.ContrastFilter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales pictures to a set size, optionally sharpening the result.
 */
public class ImageScaler
{
    /**
     * @param sharpen runs a ContrastFilter over the scaled picture
     * @param interpolationHint a RenderingHints.VALUE_INTERPOLATION_* value
     */
    public static BufferedImage scale(BufferedImage source, Dimension size, boolean sharpen, Object interpolationHint)
    {
        BufferedImage scaled = source;
        if (source.getWidth() != size.width || source.getHeight() != size.height || source.getType() != BufferedImage.TYPE_INT_RGB)
        {
            scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolationHint);
            g.drawImage(source, 0, 0, size.width, size.height, null);
            g.dispose();
        }
        if (sharpen)
        {
            scaled = new ContrastFilter().filter(scaled, null);
        }
        return scaled;
    }
}
