package com.lorromex.common;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Reads images from the class path or from streams. */
public class ImageLoader2 {

  /** Reads an image of the given type ("png", "jpg", ...) from the class path. */
  public static BufferedImage load(String type, String classpath) {
    InputStream in = ImageLoader2.class.getResourceAsStream(classpath.startsWith("/") ? classpath : "/" + classpath);
    if (in == null) throw new IllegalArgumentException("No image at: " + classpath);
    return load(type, in);
  }

  public static BufferedImage load(String type, InputStream in) {
    try {
      try {
        return ImageIO.read(in);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to read " + type + " image", e);
    }
  }

  /** Reads a png named by its file name at the top of the class path. */
  public static BufferedImage loadImage(String name) {
    return load("png", "/" + name);
  }

  /** A copy of the image, so the caller may go on drawing into the original. */
  public static BufferedImage wrap(BufferedImage image) {
    BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
    copy.getGraphics().drawImage(image, 0, 0, null);
    return copy;
  }
}
