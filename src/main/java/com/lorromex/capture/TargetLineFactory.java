/*
 * Supplies an audio input line on request, given an end time in milliseconds.
 */
package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

public interface TargetLineFactory {
	
	public TargetDataLine openTargetLine(long endMS);
}
