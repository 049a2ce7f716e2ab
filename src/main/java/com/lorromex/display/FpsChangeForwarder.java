/*
 * Passes frame-rate changes on to the controller's control frame fps control. Changes are dropped
 * while that control is null.
 */
package com.lorromex.display;

import com.lorromex.FpsSelector;

class FpsChangeForwarder implements FpsSelector {
    final DisplayController controller;
    FpsChangeForwarder(DisplayController controller) {
        this.controller = controller;
    }
    public void fpsChanged(int fps, int serverLimit) {
        if(controller.controlFrame.fpsControl != null) controller.controlFrame.fpsControl.fpsChanged(fps, serverLimit);
    }
}
