package com.lorromex.display;

class SizeLabelRunner implements Runnable {
    final FpsCaptureAction action;
    final int width;
    final int height;
    SizeLabelRunner(FpsCaptureAction action, int width, int height) {
        this.action = action;
        this.width = width;
        this.height = height;
    }
    /**
     * The width shown is capped at action.limit. For example, 1920 with limit 1280 shows 1280, and
     * height is unchanged.
     */
    public void run() {
        action.item.setValues(String.valueOf(Math.min(width, action.limit)),
            String.valueOf(height));
        action.owner.renderImage();
        action.owner.window.repaintWindow();
    }
}
