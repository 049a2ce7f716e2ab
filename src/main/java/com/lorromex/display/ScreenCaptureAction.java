/*
 * Takes a screenshot of the capture rectangle. The bounds are read first, then the capture frame
 * is hidden so the frame itself is not captured, and the Robot image is handed to recordingState.
 * The frame is shown again whether or not the capture succeeds; an AWTException is logged as a
 * warning.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;

class ScreenCaptureAction implements ActionHandler {
    final ControlFrame controller;
    ScreenCaptureAction(ControlFrame controller) {
        this.controller = controller;
    }
    public void activate(ControlItem item) {
        try {
            Rectangle bounds = controller.captureFrame.getCaptureRect();
            controller.captureFrame.setShown(false);
            controller.recordingState.setScreenshot(new Robot().createScreenCapture(bounds));
            controller.captureFrame.setShown(true);
        } catch(AWTException ex) {
            Log.warn("Failed to capture screen.");
            controller.captureFrame.setShown(true);
        }
    }
}
