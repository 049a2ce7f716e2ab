/*
 * Reacts to a new display size in three steps: it recomputes the capture length through
 * CaptureController.computeLengthMs, passes the result to the length listener when one is set, and
 * repositions the control frame only when both the annotation window and the control frame exist.
 */
package com.lorromex.capture;

import com.lorromex.display.SizeListener;

import java.awt.Dimension;

class DisplaySizeHandler implements SizeListener {
	final CaptureController controller;
	DisplaySizeHandler(CaptureController controller)
	{
		this.controller = controller;
	}
	public void onSizeChanged(Dimension size) {
        long lengthMs = CaptureController.computeLengthMs(controller, size);
        if(controller.lengthListener != null)
            controller.lengthListener.setLengthMs(lengthMs);
        if(controller.annotationWindow != null && controller.controlFrame != null)
            controller.controlFrame.repositionWindow();		
	}
}
