package com.lorromex.display;

import com.lorromex.FrameResult;
import com.lorromex.RecordingCallback;
import com.lorromex.display.ScreencastFrameDisplay.State;

import java.awt.image.BufferedImage;

class WebcamFrameListener implements RecordingCallback {
    final ControlFrame window;
    WebcamFrameListener(ControlFrame window) {
        this.window = window;
    }
    public void onResult(FrameResult result) {
        // A null result only clears the opening flag and shows nothing.
        if(result == null) {
            window.webCamOpening = false;
            return;
        }
        // no image in the result
        if(result.getImage() == null) {
            window.webCamWindow.setSuspended(true);
            return;
        }
        window.webCamWindow.setSuspended(false);
        // Outside play state a frame marks the webcam as opening. During play the flag is left as
        // it is.
        State state = (State) window.prefs.getState();
        if(state != State.play) {
            window.webCamOpening = true;
        }
        // The image in result.getImage() must be a BufferedImage, or the cast throws.
        window.webCamWindow.onFrame((BufferedImage) result.getImage(), state);
    }
}
