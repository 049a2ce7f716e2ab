package com.lorromex.display;

import com.lorromex.FrameResult;
import com.lorromex.RecordingCallback;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.image.BufferedImage;

/**
 * Handles recording results for the webcam window. A null result clears webCamOpening. A result
 * without an image suspends the window. Otherwise the window is resumed and draws the image with
 * the current state, and outside play webCamOpening is set, which makes WebcamFrameHandler skip
 * its own window updates while paused.
 */
class WebcamFrameListener implements RecordingCallback {
    final ControlFrame controller;
    WebcamFrameListener(ControlFrame controller) {
        this.controller = controller;
    }
    public void onResult(FrameResult result) {
        if(result == null) {
            controller.webCamOpening = false;
            return;
        }
        // no image in the result
        if(result.getImage() == null) {
            controller.webCamWindow.setSuspended(true);
            return;
        }
        controller.webCamWindow.setSuspended(false);
        State state = (State) controller.prefs.getState();
        if(state != State.play) {
            controller.webCamOpening = true;
        }
        // The image in result.getImage() must be a BufferedImage, or the cast throws.
        controller.webCamWindow.onFrame((BufferedImage) result.getImage(), state);
    }
}
