/*
 * Base for filters that keep the image size: subclasses supply filter, while this class reports
 * the source's full bounds, builds a matching destination image, maps each point to itself and
 * supplies no rendering hints.
 */
package com.ralvorio;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public abstract class BaseImageFilter implements BufferedImageOp
{
  public Rectangle2D getBounds2D(BufferedImage src)
  {
    return new Rectangle(0, 0, src.getWidth(), src.getHeight());
  }

  public BufferedImage createCompatibleDestImage(BufferedImage src,
                                                 ColorModel dstCM)
  {
    // A null color model falls back to the source's own, so a null argument gives a destination of
    // the same kind and size.
    if (dstCM == null)
      dstCM = src.getColorModel();
    return new BufferedImage(dstCM,
                             dstCM.
                               createCompatibleWritableRaster(src.getWidth(),
                                                              src.getHeight()),
                             dstCM.isAlphaPremultiplied(), null);
  }

  public Point2D getPoint2D(Point2D srcPt, Point2D dstPt)
  {
    return (Point2D) srcPt.clone();
  }

  public RenderingHints getRenderingHints()
  {
    return null;
  }
}
