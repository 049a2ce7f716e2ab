/*
 * Coordinates the owner's control window with other windows. It deactivates the control window
 * when another window starts and reactivates it, bringing panels forward, when another window
 * resumes. Starts are ignored during capture, and resumes during capture or play.
 */
package com.lorromex.display;

import com.lorromex.display.ScreencastFrameDisplay.State;

class ToolbarFocusAdapter extends NoOpWindowListener {
	final CaptureFrame owner;

	ToolbarFocusAdapter(CaptureFrame owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(ControlWindow window, boolean perm) {
		if (owner.stateSource.getState() == State.capture) {
			return;
		}
		if (window != owner.controlWindow) {
			owner.controlWindow.setActive(false);
		}

	}

	@Override
	public void onResume(ControlWindow window, boolean perm) {
		if (owner.stateSource.getState() == State.capture || owner.stateSource.getState() == State.play) {
			return;
		}
		// Reactivation also needs canFocus() true and holdFocus false.
		if (window != owner.controlWindow && owner.canFocus() && !owner.holdFocus) {
			owner.bringPanels();
			owner.controlWindow.setActive(true);
		}
	}
}
