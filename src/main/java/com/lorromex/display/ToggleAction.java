/*
 * Flips the owner's advanced mode and rebuilds the items for it. Rebuild, resize, render and
 * repaint run in that order, so each step works on the output of the one before.
 */
package com.lorromex.display;

class ToggleAction implements ActionHandler {
    final ControlFrame owner;
    ToggleAction(ControlFrame controller) {
        owner = controller;
    }
    public void activate(ControlItem item) {
        owner.advancedMode = !owner.advancedMode;
        owner.rebuildItems();
        owner.resizeWindowToItems();
        owner.renderImage();
        owner.window.repaintWindow();
    }
}
