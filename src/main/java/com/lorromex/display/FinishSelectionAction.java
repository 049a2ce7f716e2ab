/*
 * Ends the selection, then rebuilds the items, fits the window to them, renders and refreshes, in
 * that order.
 */
package com.lorromex.display;

class FinishSelectionAction implements ActionHandler {

	final ControlFrame recorder;

	FinishSelectionAction(ControlFrame recorder) {
		this.recorder = recorder;
	}

	@Override
	public void activate(ControlItem item) {
		recorder.recordingState.finishSelection();
		recorder.rebuildItems();
		recorder.resizeWindowToItems();
		recorder.renderImage();
		recorder.window.refresh();
	}
}
