/*
 * Refreshes the control frame on every state change. On entering capture, it also slides the
 * window to the bottom-right corner. The slide runs only when the frame is not webcam-only, the
 * window is ready and the capture frame is not busy. It blocks the calling thread for about 300
 * ms.
 */
package com.lorromex.display;

import com.lorromex.common.Log;
import com.lorromex.display.ScreencastFrameDisplay.State;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

class WindowSlideAnimation implements ScreenListener<State> {
	final int limitY;
	final ControlFrame controller;

	WindowSlideAnimation(ControlFrame controller, int limitY) {
		this.controller = controller;
		this.limitY = limitY;
	}

	public void onStateChanged(State state) {
		controller.rebuildItems();
		controller.resizeWindowToItems();
		controller.renderImage();
		controller.window.refresh();
		boolean visible = state == State.capture && !controller.webCamOnly && controller.window.isReady()
				&& !controller.captureFrame.isBusy();
		if (visible) {
			int BOTTOM_MARGIN = 15;
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension winDim = controller.window.getWindowSize();
			// A positive limitY replaces the screen height, so the window stops above that line.
			int screenHeight = limitY > 0 ? limitY : screenDim.height;
			// The destination keeps a 15 px margin from the right and bottom edges: a 1920x1080
			// screen with a 300x100 window gives 1605, 965.
			Point dest = new Point(screenDim.width - winDim.width - BOTTOM_MARGIN,
					screenHeight - winDim.height - BOTTOM_MARGIN);
			Point startPoint = controller.window.getWindowLocation();
			int xStep = dest.x - startPoint.x;
			int yStep = dest.y - startPoint.y;
			int maxTime = 300;
			int delay = 30;
			int numSteps = maxTime / delay;
			// This gives ten 30 ms steps. Integer division drops the remainder, so a 95 px move
			// goes 9 px per step and the destination itself is set at the end.
			int xTranslate = xStep / numSteps;
			int yTranslate = yStep / numSteps;

			for (int i = 0; i < numSteps; i++) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					// An interrupted sleep is logged and the slide continues with the next step.
					Log.error(e);
				}
				startPoint.translate(xTranslate, yTranslate);
				controller.window.setWindowLocation(startPoint);
			}
			// This final move covers the pixels lost to integer division in the per-step offsets.
			controller.window.setWindowLocation(dest);

		}
	}
}
