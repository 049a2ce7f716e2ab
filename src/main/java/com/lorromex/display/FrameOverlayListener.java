/*
 * Seeks the owner's playback to the owner's stored position whenever an item is activated,
 * ignoring the item.
 */
package com.lorromex.display;

class FrameOverlayListener implements ActionHandler {
	final PlayerControls owner;

	FrameOverlayListener(PlayerControls owner) {
		this.owner = owner;
	}

	public void activate(ControlItem item) {
		owner.playback.seekTo(owner.positionMs);
	}
}
