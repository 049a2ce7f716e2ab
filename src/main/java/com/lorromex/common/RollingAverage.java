/*
 * Keeps the last length samples in a ring buffer and averages only the filled slots.
 */
package com.lorromex.common;

import java.util.Arrays;

public class RollingAverage {
  float[] samples;
  int index = 0;

  /** Parameter length is the rolling length, MUST be > 0 */
  public RollingAverage(int length) {
    samples = new float[length];
    // -1 marks an empty slot, so a real sample equal to -1 is never counted in the average.
    Arrays.fill(samples, -1);
  }

  public void add(float f) {
    samples[index++] = f;
    if (index == samples.length) index = 0;
  }
  
  public float average() {
    float avg = 0f;
    int numVal = 0;
    for (float f : samples) 
      if (f != -1) {
        avg += f;
        numVal++;
      }
    
    return numVal == 0 ? 0 : avg / numVal;
  }
}
