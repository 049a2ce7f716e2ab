/*
 * On a resize it logs the container size, snaps the position while paused, then lays out, renders
 * and paints the control bar.
 */
package com.lorromex.display;

import com.lorromex.ResizeListener;
import com.lorromex.common.Log;

class PlayerControlsResizer implements ResizeListener {

	final PlayerControls player;

	PlayerControlsResizer(PlayerControls owner) {
		this.player = owner;
	}

	@Override
	public void resize() {
		Log.debug("Resizing PlayerControls - size:" + player.parentContainer.getWidth() + "x" + player.parentContainer.getHeight());
		if (player.settings.getState() == ScreencastFrameDisplay.State.pause)
			player.playback.snap(player.positionMs, false);
		player.layoutControls();
		player.renderControls();
		// Painting through getGraphics draws now instead of waiting for a repaint.
		player.controlsPanel.paint(player.controlsPanel.getGraphics());
	}
}
