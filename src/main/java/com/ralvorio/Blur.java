package com.ralvorio;

/**
 * One-dimensional Gaussian blur passes over packed ARGB pixels.
 */
public class Blur
{
  /**
   * A normalised Gaussian kernel of 2 * radius + 1 weights.
   */
  public static float[] makeKernel(int radius)
  {
    float[] kernel = new float[2 * radius + 1];
    float sigma = Math.max(radius / 3f, 0.5f);
    float total = 0;
    for (int i = -radius; i <= radius; i++)
    {
      kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
      total += kernel[i + radius];
    }
    for (int i = 0; i < kernel.length; i++)
      kernel[i] /= total;
    return kernel;
  }

  /**
   * Blurs each row of in (width x height) along x, edges repeated, and writes the result
   * transposed into out (height x width), so a second call with width and height swapped blurs
   * along the other axis and turns the image back.
   */
  public static void convolveAndTranspose(int[] in, int[] out, int width, int height, float[] kernel, int radius)
  {
    for (int y = 0; y < height; y++)
    {
      int row = y * width;
      for (int x = 0; x < width; x++)
      {
        float a = 0, r = 0, g = 0, b = 0;
        for (int k = -radius; k <= radius; k++)
        {
          int p = in[row + Math.max(0, Math.min(width - 1, x + k))];
          float w = kernel[k + radius];
          a += w * ((p >>> 24) & 0xff);
          r += w * ((p >> 16) & 0xff);
          g += w * ((p >> 8) & 0xff);
          b += w * (p & 0xff);
        }
        out[x * height + y] = (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
      }
    }
  }

  private static int clamp(float v)
  {
    int i = Math.round(v);
    return i < 0 ? 0 : i > 255 ? 255 : i;
  }
}
