/*
 * Ends a drag on the player's bar using fields shared on PlayerControls. Depending on the drag
 * state, a press on a trim handle without horizontal movement sets that trim at the current
 * playback time, and a plain drag seeks to the released x. Every path then clears the drag fields
 * so the next press starts clean.
 */
package com.lorromex.display;

class DragHandler implements ActionHandler {

	final ControlItem source;
	final PlayerControls player;

	DragHandler(PlayerControls owner, ControlItem source) {
		this.player = owner;
		this.source = source;
	}

	@Override
	public void activate(ControlItem item) {
		player.lastClickTime = System.currentTimeMillis();
		player.mouseOrigin = source.getPoint();
		int x = source.getPoint().x;
		boolean noMovement = x - player.dragStartX == 0;
		// Prefers the last update time when the reported position lies within 100 ms of it, e.g.
		// 5050 against 5000 gives 5000.
		long currentMs = Math.abs(player.positionMs - player.lastUpdateMs) > 100L ? player.positionMs : player.lastUpdateMs;
		if (player.dragState == PlayerControls.Dragging.start) {
			if (noMovement && !player.pendingSeek) {
				int value = (int) currentMs + player.leadingTrimMs;
				// Keeps the old trim when the new one would leave no time between the two trims.
				if (player.durationMs - player.trailingTrimMs - value != 0L) {
					player.leadingTrimMs = value;
					player.setLeadingTrim(player.leadingTrimMs);
				}
			} else {
				player.setLeadingTrim(player.leadingTrimMs);
			}
			// Seeks to whichever is later, the leading trim or seekStartMs.
			player.playbackPosition(Math.max(player.leadingTrimMs, player.seekStartMs), false);
		} else if (player.dragState == PlayerControls.Dragging.end) {
			if (noMovement && !player.pendingSeek) {
				// Example: duration 10000, currentMs 3000 and leading 1000 give an end trim of 5999.
				int value = (int) (player.durationMs - (currentMs + player.leadingTrimMs));
				value--;
				if (player.durationMs - value - player.leadingTrimMs != 0L) {
					player.trailingTrimMs = value;
					player.setTrailingTrim(player.trailingTrimMs);
				}
			} else {
				player.setTrailingTrim(player.trailingTrimMs);
			}
			// Mirrors the start case, seeking no later than the end bound.
			player.playbackPosition(Math.min(player.durationMs - player.trailingTrimMs, player.seekStartMs), false);
		} else if (player.dragState == PlayerControls.Dragging.normal) {
			// Maps x onto the trimmed span. For example, an offset of 50 over trackWidth 200 on
			// 8000 ms gives 2000.
			long offsetMs = (int) ((float) (x - player.trackX) / player.trackWidth
					* (player.durationMs - player.leadingTrimMs - player.trailingTrimMs));
			long timeline = Math.max(
					Math.min(offsetMs + player.leadingTrimMs, player.durationMs - player.trailingTrimMs),
					player.leadingTrimMs);
			// seekOffsetMs may still adjust the clamped time for this x.
			timeline = player.seekOffsetMs(timeline, x);
			player.playbackPosition(timeline, false);
		}
		player.dragState = null;
		player.dragStartX = 0;
		player.dragStartTrimMs = 0;
		player.mouseDown = false;
		player.pendingSeek = false;

		return;
	}

}
