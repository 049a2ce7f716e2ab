/*
 * Stores each reported playback time on the player and moves the slider on the event thread.
 */
package com.lorromex.display;

import com.lorromex.common.TimeListener;

import java.awt.EventQueue;

class PlaybackTimeListener implements TimeListener {

	final PlayerControls player;

	PlaybackTimeListener(PlayerControls pc) {
		this.player = pc;
	}

	@Override
	public void onTime(long time) {
		player.positionMs = time;
		// Skips times in the same 100 ms step as the last pending one, e.g. 4230 after 4290.
		if (player.pendingSeekMs > 0L && player.pendingSeekMs / 100L == player.positionMs / 100L)
			return;
		player.pendingSeekMs = player.positionMs;
		Runnable r = new SliderPositionUpdater(this);
		if (EventQueue.isDispatchThread())
			r.run();
		else
			EventQueue.invokeLater(r);
	}

	@Override
	public void onSeekFinished(boolean result) {
		if (result) {
			// -1 makes the next time always update.
			player.pendingSeekMs = -1L;
			onTime(player.durationMs - player.leadingTrimMs - player.trailingTrimMs);
		}
	}
}
