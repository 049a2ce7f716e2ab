/*
 * Turns drags on the player slider into seeks and trim edits on the shared PlayerControls state.
 * The first drag event of a gesture, while dragState is null, decides whether the pointer grabbed
 * the leading trim, the trailing trim or the play head. It also records the starting x and trim
 * value. Later events reuse that choice. Trim drags move a trim by the pointer offset times ms per
 * pixel, and normal drags map x across the trimmed range. The position is passed through
 * seekOffsetMs to playbackPosition.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

class PlayerDragHandler implements DragListener {

	final ControlItem target;
	final int leftMargin;
	final int rightMargin;
	final boolean trimEnabled;
	final PlayerControls playerControls;

	PlayerDragHandler(PlayerControls pc, ControlItem slider, int marginL, int marginR, boolean enableTrim) {
		playerControls = pc;
		target = slider;
		leftMargin = marginL;
		rightMargin = marginR;
		trimEnabled = enableTrim;
	}

	public void onDrag(ControlItem source) {
		long newPos = -1L;

		long clickTime = System.currentTimeMillis();
		// A drag that begins under 500 ms after lastClickTime and within 10 px of mouseOrigin is
		// ignored, so a double click does not also move the head.
		if (playerControls.lastClickTime > 0L && playerControls.mouseOrigin.distance(target.getPoint()) < 10.0D
				&& (clickTime - playerControls.lastClickTime) < 500L) {
			Log.debug("IGNORING DRAG FROM DOUBLE CLICK (last click time: " + (clickTime - playerControls.lastClickTime) + ")");
			return;
		}

		// Pixels between the margins span the whole duration. For example, width 520 with margins
		// of 10 and 10 gives 500 px, so 60000 ms gives msPerX 120.
		int usableWidth = target.getSize().width - leftMargin - rightMargin;
		float msPerX = playerControls.durationMs * 1.0F / usableWidth;

		// Trims converted to pixels: with msPerX 120, a 2400 ms leading trim is 20 px.
		int leadTrimPxt = (int) (playerControls.leadingTrimMs / msPerX);
		int trailTrimPxt = (int) (playerControls.trailingTrimMs / msPerX);
		int newX = target.getPoint().x;

		if (trimEnabled) {
			if (playerControls.dragState == null) {
				// Captures the position including the leading trim, before this gesture can change
				// the trim.
				playerControls.seekStartMs = playerControls.positionMs + playerControls.leadingTrimMs;

				// A press inside a trimmed region first moves that trim edge to half a margin
				// before the pointer, and flags a pending seek.
				if (newX < leadTrimPxt) {
					playerControls.leadingTrimMs = (int) Math.max(0.0F, (newX - (leftMargin / 2)) * msPerX);
					playerControls.pendingSeek = true;
				}
				else if (newX > target.getSize().width - trailTrimPxt) {
					playerControls.trailingTrimMs = (int) Math.max(0.0F, (target.getSize().width - newX - (rightMargin / 2)) * msPerX);
					playerControls.pendingSeek = true;
				}

				// The grab zone reaches a full margin past the trim edge.
				if (newX < leadTrimPxt + leftMargin) {
					Log.debug("Starting start trim drag msPerX=" + msPerX);
					playerControls.dragState = PlayerControls.Dragging.start;
					playerControls.dragStartX = newX;
					playerControls.dragStartTrimMs = playerControls.leadingTrimMs;
					playerControls.mouseDown = false;
				}
				else if (newX >= target.getSize().width - trailTrimPxt - rightMargin) {
					Log.debug("Starting end trim drag msPerX=" + msPerX);
					playerControls.dragState = PlayerControls.Dragging.end;
					playerControls.dragStartX = newX;
					playerControls.dragStartTrimMs = playerControls.trailingTrimMs;
					playerControls.mouseDown = false;
				}
				else {
					playerControls.dragState = PlayerControls.Dragging.normal;
				}
			}
		}
		else {
			playerControls.dragState = PlayerControls.Dragging.normal;
		}

		// A trim drag does nothing until the pointer leaves its starting x, so grabbing a handle
		// moves nothing; normal drags always go on.
		if (playerControls.dragState == PlayerControls.Dragging.normal || newX != playerControls.dragStartX) {
			if (playerControls.dragState == PlayerControls.Dragging.start) {
				// On the first real move, while the trim still holds its grab value and is
				// nonzero, setLeadingTrim(0) runs before the new value is written directly.
				if (playerControls.dragStartTrimMs == playerControls.leadingTrimMs && playerControls.dragStartTrimMs != 0) {
					playerControls.setLeadingTrim(0);
				}
				// For example, a grab trim of 2400 ms, dragStartX 20, newX 35 and msPerX 120 give
				// 2400 + 15 * 120 = 4200 ms, never below zero.
				int newTrimMs = (int) Math.max(0.0F, playerControls.dragStartTrimMs + (newX - playerControls.dragStartX) * msPerX);

				// A change that would leave no playable time between the trims is refused, so
				// leadingTrimMs stays as it was.
				if (playerControls.durationMs - playerControls.trailingTrimMs - newTrimMs > 0L) {
					playerControls.mouseDown = true;
					playerControls.leadingTrimMs = newTrimMs;
					newPos = playerControls.leadingTrimMs;
				}
			}
			else if (playerControls.dragState == PlayerControls.Dragging.end) {
				if (playerControls.dragStartTrimMs == playerControls.trailingTrimMs && playerControls.dragStartTrimMs != 0) {
					playerControls.setTrailingTrim(0);
				}
				// Dragging left grows the trailing trim, hence dragStartX - newX.
				int newTrimMs = (int) Math.max(0.0F, playerControls.dragStartTrimMs + (playerControls.dragStartX - newX) * msPerX);

				if (playerControls.durationMs - newTrimMs - playerControls.leadingTrimMs > 0L) {
					playerControls.mouseDown = true;
					playerControls.trailingTrimMs = newTrimMs;
					// Seeks to the new trailing edge, as the leading case seeks to its own edge.
					newPos = playerControls.durationMs - playerControls.trailingTrimMs;
				}
			}
			else

			{
				// For example, trackX 10, trackWidth 500 and newX 260 give ratio 0.5. With 60000
				// ms duration and trims of 2000 and 8000, newPos = 25000 + 2000 = 27000.
				float xRatio = (float) Math.min(newX - playerControls.trackX, playerControls.trackWidth) / playerControls.trackWidth;
				newPos = (int) (xRatio * (playerControls.durationMs - playerControls.leadingTrimMs - playerControls.trailingTrimMs))
						+ playerControls.leadingTrimMs;

				// These clamps keep the head inside the trims, which also covers x left of trackX
				// giving a negative ratio.
				newPos = Math.min(newPos, playerControls.durationMs - playerControls.trailingTrimMs);
				newPos = Math.max(newPos, playerControls.leadingTrimMs);
			}
		}
		else {
			return;
		}

		// newPos stays -1 when a trim change was refused, so no seek happens.
		if (newPos >= 0L) {
			long posWithOffset = playerControls.seekOffsetMs(newPos, newX);
			playerControls.playbackPosition(posWithOffset, true);
		}
	}
}
