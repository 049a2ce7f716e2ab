/*
 * Each activation seeks the recording forward to the next whole-second boundary, stopping at
 * positionEnd.
 */
package com.lorromex.display;

class PlaybackTickHandler implements ActionHandler {
	final ControlFrame model;
	
	PlaybackTickHandler(ControlFrame dc_) {
		model = dc_;
	}
	
	public void activate(ControlItem source_) {
		if (model.positionStart >= model.positionEnd) {
			return;
		}
		// Rounds up past the current second: 2300 gives 3000, and 3000 gives 4000. The result is
		// then capped at positionEnd.
		long nextS = ((model.positionStart / 1000L) + 1L) * 1000L;
		if (nextS > model.positionEnd) {
			nextS = model.positionEnd;
		}
		model.recordingState.seek(nextS, false, model.controlListener);
	}
}
