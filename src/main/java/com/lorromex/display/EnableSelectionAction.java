/*
 * Starts a selection in the recording state with the frame's control listener and puts the window
 * in selection mode.
 */
package com.lorromex.display;

class EnableSelectionAction implements ActionHandler {

	final ControlFrame recorder;

	EnableSelectionAction(ControlFrame recorder) {
		this.recorder = recorder;
	}

	@Override
	public void activate(ControlItem item) {
		recorder.recordingState.startSelection(recorder.controlListener);
		recorder.window.setSelectionMode(true);
	}
}
