/*
 * On activation it shows the floating windows, marks the recorder active and then releases the
 * owning ControlFrame's resources. The clicked item is not used.
 */
package com.lorromex.display;

class ConfirmHandler implements ActionHandler {
    final ControlFrame owner;
    ConfirmHandler(ControlFrame owner) {
        this.owner = owner;
    }

    @Override
    public void activate(final ControlItem item) {
        FloatingWindowManager.setFloatingVisible(true);
        RecorderState.setActive(true);
        owner.releaseResources();
    }
}
