/*
 * Sets an audio selector item's level from a raw value and repaints just that item. It does
 * nothing when the item has no location or the level is unchanged.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;

class ScaleUpdateTask implements Runnable {

	final int value;
	final AudioSelect slider;

	ScaleUpdateTask(AudioSelect select, int newValue) {
		slider = select;
		value = newValue;
	}

	@Override
	public void run() {
		Point itemPos = slider.recorder.itemLocation(slider.item);
		if (itemPos == null) {
			return;
		}
		int previous = slider.level;
		// Scales by 100/128 with truncation, e.g. 64 gives 50.
		slider.level = value * 100 / 128;
		if (previous == slider.level) {
			return;
		}
		slider.recorder.renderImage();
		Dimension size = slider.item.getSize();
		slider.recorder.window.repaintArea(itemPos.x, itemPos.y, size.width, size.height);
	}
}
