package com.lorromex.common;

import java.awt.Image;

/** Interface for loading images. */
public interface ImageLoader {
  /**
   * Loads the image named by src.
   */
  public Image loadImage(String src);
}
