package com.lorromex.display;

import java.awt.EventQueue;

/** Passes the display's state changes to the player controls on the event dispatch thread. */
class StateTarget implements ScreenListener<ScreencastFrameDisplay.State> {

	final PlayerControls player;

	StateTarget(PlayerControls player) {
		this.player = player;
	}

	@Override
	public void onStateChanged(ScreencastFrameDisplay.State state) {
		EventQueue.invokeLater(new StateChangeTask(this, state));
	}
}
