package com.lorromex.display;

class FpsLabelRunner implements Runnable {
    final FpsCaptureAction action;
    final int fps;
    final int setFps;
    FpsLabelRunner(FpsCaptureAction action, int fps, int setFps) {
        this.action = action;
        this.fps = fps;
        this.setFps = setFps;
    }
    /**
     * The rate reached is capped at action.limit. For example, 12 with limit 10 shows 10, and
     * setFps is unchanged.
     */
    public void run() {
        action.item.setValues(String.valueOf(Math.min(fps, action.limit)),
            String.valueOf(setFps));
        action.owner.renderImage();
        action.owner.window.repaintWindow();
    }
}
