/*
 * Scales the zoom rectangle of a source image to fill a new RGB image of the ZoomInfo view size.
 */
package com.lorromex.modify;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Renders one rectangle of a frame scaled to the whole view. */
public class ZoomRenderer
{
    final ZoomInfo info;

    public ZoomRenderer(ZoomInfo info)
    {
        this.info = info;
    }

    public BufferedImage render(Image image, Rectangle zoom)
    {
        BufferedImage out = new BufferedImage(info.dst.width, info.dst.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The source corners (zoom.x, zoom.y) and (zoom.x + width, zoom.y + height) map onto the
        // whole output. For example, a 40x30 zoom in a 640x480 view is stretched 16 times each
        // way.
        g.drawImage(image, 0, 0, info.dst.width, info.dst.height,
                zoom.x, zoom.y, zoom.x + zoom.width, zoom.y + zoom.height, null);
        g.dispose();
        return out;
    }
}
