/*
 * Passes the fixed selection string and the clicked item to recordingState.selectOption, then
 * re-renders and repaints the control window so the change shows.
 */
package com.lorromex.display;

class ReviewSelectionAction implements ActionHandler {
    final String selection;
    final ControlFrame controller;
    ReviewSelectionAction(ControlFrame controller, String selection) {
        this.controller = controller;
        this.selection = selection;
    }
    public void activate(ControlItem item) {
        controller.recordingState.selectOption(selection, item);
        controller.renderImage();
        controller.window.repaintWindow();
    }
}
