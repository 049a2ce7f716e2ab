package com.ralvorio;

import java.awt.image.BufferedImage;

/**
 * Image filter for adding contrast. It does this while still looking smooth,
 * and preserving as much of the original detail as possible
 * by using the blur and comparison method.
 */
public class ContrastFilter extends BaseImageFilter
{

  private final float strength;
  private final int radius;
  private final int threshold;

  public ContrastFilter()
  {
    this(0.7f, 2, 2);
  }

  /**
   *
   * @param strength The strength of the filter.
   * 0 would make it not do anything at all.
   * @param radius The radius of the blur used in the underlying comparison IMage.
   * @param threshold Don't subtract changes that are less than this amount.
   */
  public ContrastFilter(float strength, int radius, int threshold)
  {
    this.strength = strength;
    this.radius = radius;
    this.threshold = threshold;
  }

  public BufferedImage filter(BufferedImage src, BufferedImage dst)
  {
    int width = src.getWidth();
    int height = src.getHeight();

    if ( dst == null )
      dst = createCompatibleDestImage( src, null );

    int[] inPixels = new int[width*height];
    int[] outPixels = new int[width*height];
    // Two passes blur the image; the second takes height and width swapped and reads the first
    // pass's output, leaving the blurred pixels in inPixels.
    float[] matrix = Blur.makeKernel(radius);
    ImagePixels.getRGB(src, 0, 0, width, height, inPixels );
    Blur.convolveAndTranspose(inPixels, outPixels, width, height, matrix, radius);
    Blur.convolveAndTranspose(outPixels, inPixels, height, width, matrix, radius);

    // Reloads the unblurred source, because the first pass overwrote outPixels.
    ImagePixels.getRGB(src, 0, 0, width, height, outPixels);
    // Results are written into outPixels, the first argument, which is then copied to dst.
    adjustContrast(outPixels, inPixels, width, height, strength, threshold);

    ImagePixels.setRGB(dst, 0, 0, width, height, outPixels );

    return dst;
  }

  /**
   * Pushes each channel away from its blurred value: c + 1.6*strength*(c - blurred), clamped to
   * 0..255. With the default 0.7, c=150 and blurred=140 give 150 + 1.12*10 = 161.
   */
  static void adjustContrast(int[] lessBlurry, int[] morBlurry, int width, int height, float strength, int threshold)
  {
    int index = 0;
    strength = 1.6f * strength;
    for(int row=0; row<height; row++)
    {
      int tr, tg, tb;
      for(int col=0; col<width; col++)
      {
        int rgbBlurry = lessBlurry[index];
        int ra = (rgbBlurry >> 16) & 0xff;
        int ga = (rgbBlurry >> 8) & 0xff;
        int ba = rgbBlurry & 0xff;

        int rgbMorBlurry = morBlurry[index];
        int ra2 = (rgbMorBlurry >> 16) & 0xff;
        int ga2 = (rgbMorBlurry >> 8) & 0xff;
        int ba2 = rgbMorBlurry & 0xff;

        tr = ra;
        // Differences smaller than threshold leave the channel unchanged, so flat areas are not
        // amplified.
        if (Math.abs(ra - ra2) >= threshold)
        {
          // The cast truncates toward zero before the clamp.
          tr = (int) (strength * (ra - ra2) + ra);
          tr = tr > 255 ? 255 : tr < 0 ? 0 : tr;
        }
        tg = ga;
        if (Math.abs(ga - ga2) >= threshold)
        {
          tg = (int) (strength * (ga - ga2) + ga);
          tg = tg > 255 ? 255 : tg < 0 ? 0 : tg;
        }
        tb = ba;
        if (Math.abs(ba - ba2) >= threshold)
        {
          tb = (int) (strength * (ba - ba2) + ba);
          tb = tb > 255 ? 255 : tb < 0 ? 0 : tb;
        }
        // keep the original alpha
        lessBlurry[index] = (rgbBlurry & 0xff000000) | ((tr & 0xff) << 16) | ((tg & 0xff) << 8) | (tb & 0xff);

        index++;
      }
    }
  }
}
