/*
 * Receives raw webcam frames while a webcam is selected, scales each one to currentSize with
 * nearest-neighbour interpolation and adds it to recordingState. Outside play it also passes the
 * frame to the webcam window, showing setup in place of pause, and in place of capture when
 * addWebcamFrame returns false. Any exception is logged and the frame dropped, so no exception
 * reaches the caller.
 */
package com.lorromex.display;

import com.lorromex.ImageScaler;
import com.lorromex.WebcamFrameCallback;
import com.lorromex.common.Log;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class WebcamFrameHandler implements WebcamFrameCallback {
    final ControlFrame controller;
    WebcamFrameHandler(ControlFrame controller) {
        this.controller = controller;
    }
    public void onFrame(BufferedImage frame, int fps) {
        try {
            if(controller.webCamIndex == -1) return;
            BufferedImage scaledFrame = ImageScaler.scale(frame, controller.currentSize, false, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            boolean first = controller.recordingState.addWebcamFrame(scaledFrame, fps);
            // webCamOpening is cleared in every state except pause.
            if(controller.prefs.getState() != State.pause) controller.webCamOpening = false;
            // In play, or in pause while webCamOpening is set, the window is not updated from
            // here.
            if(controller.prefs.getState() == State.play ||
                    (controller.prefs.getState() == State.pause && controller.webCamOpening)) return;
            // make sure it comes to setup from post capture
            State state = (State) controller.prefs.getState();
            if(state == State.capture && !first) {
                state = State.setup;
            }
            if(state == State.pause) {
                state = State.setup;
            }
            controller.webCamWindow.onFrame(scaledFrame, state);
        } catch(Exception ex) {
            Log.error("Ignoring error with webcam frame.", ex);
        }
    }
}
