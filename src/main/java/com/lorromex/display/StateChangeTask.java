/*
 * Pauses the player's image container for the pause state and unpauses it for any other, then lays
 * out, renders and paints the controls.
 */
package com.lorromex.display;

class StateChangeTask implements Runnable {

	final ScreencastFrameDisplay.State state;
	final StateTarget owner;

	StateChangeTask(StateTarget owner, ScreencastFrameDisplay.State value) {
		this.owner = owner;
		this.state = value;
	}

	@Override
	public void run() {
		owner.player.imageContainer.setPaused(state == ScreencastFrameDisplay.State.pause);
		owner.player.layoutControls();
		owner.player.renderControls();
		owner.player.controlsPanel.paint(owner.player.controlsPanel.getGraphics());
	}
}
