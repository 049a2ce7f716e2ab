/*
 * Copies a rectangle of pixels as one int per pixel. It uses the raster for int RGB and ARGB
 * images, and getRGB or setRGB with a scanline stride of width for any other type.
 */
package com.ralvorio;

import java.awt.image.BufferedImage;

/**
 * Reads and writes a block of packed ARGB pixels, straight from the raster for int images.
 */
public class ImagePixels
{
  private static boolean isInt(BufferedImage image)
  {
    int type = image.getType();
    return type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB;
  }

  public static int[] getRGB(BufferedImage image, int x, int y, int width, int height, int[] pixels)
  {
    // For these two types a raster data element is already one packed int, so no colour model
    // conversion is done.
    if (isInt(image))
      return (int[]) image.getRaster().getDataElements(x, y, width, height, pixels);
    return image.getRGB(x, y, width, height, pixels, 0, width);
  }

  public static void setRGB(BufferedImage image, int x, int y, int width, int height, int[] pixels)
  {
    if (isInt(image))
      image.getRaster().setDataElements(x, y, width, height, pixels);
    else
      image.setRGB(x, y, width, height, pixels, 0, width);
  }
}
