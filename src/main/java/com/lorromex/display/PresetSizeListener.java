/*
 * Adds a reported size to the frame's webcam size list once, and only when it is 320x240, 640x480,
 * 800x600 or 1280x720.
 */
package com.lorromex.display;

import com.lorromex.PresetSizeObserver;

import java.awt.Dimension;

class PresetSizeListener implements PresetSizeObserver {

	final ControlFrame recorder;

	PresetSizeListener(ControlFrame recorder) {
		this.recorder = recorder;
	}

	@Override
	public void addSize(int width, int height) {
		String sizeKey = width + "x" + height;
		if (sizeKey.equals("320x240") || sizeKey.equals("640x480") || sizeKey.equals("800x600")
				|| sizeKey.equals("1280x720")) {
			// Dimension equality compares width and height, so the check works by value.
			if (recorder.webCamSizes.contains(new Dimension(width, height)))
				return;
			recorder.webCamSizes.add(new Dimension(width, height));
		}
	}

}
