/*
 * Pauses playback through recordingState, then shows the webcam window if one exists and is
 * currently hidden.
 */
package com.lorromex.display;

class PauseAction implements ActionHandler {
    final ControlFrame controller;
    PauseAction(ControlFrame controller) {
        this.controller = controller;
    }
    public void activate(ControlItem item) {
        controller.recordingState.pause(true);
        if(controller.webCamWindow != null && !controller.webCamWindow.isShown()) {
            controller.webCamWindow.setShown(true);
        }
    }
}
