/*
 * Draws a row of tiles, each one pixel right of the last from offsetX, in number proportional to
 * start over end.
 */
package com.lorromex.display;

import java.awt.Graphics;

class TimelinePainter implements ItemPainter2 {

	final boolean limitToPlayed;
	final int tileCount;
	final FrameBorder tileImage;
	final int offsetX;
	final ControlFrame recorder;

	TimelinePainter(ControlFrame recorder, boolean limitToPlayed, int tileCount, FrameBorder tileImage, int offsetX) {
		this.recorder = recorder;
		this.limitToPlayed = limitToPlayed;
		this.tileCount = tileCount;
		this.tileImage = tileImage;
		this.offsetX = offsetX;
	}

	@Override
	public void paintItem(ControlItem item, Graphics g) {
		long start = recorder.positionStart;
		long end = recorder.duration;
		// When limited and not capturing, the end becomes positionEnd; a span under 200 ms counts
		// as finished and fills every tile.
		if (limitToPlayed && recorder.prefs.getState() != ScreencastFrameDisplay.State.capture) {
			if (recorder.positionEnd == 0)
				return;
			end = recorder.positionEnd;
			if (recorder.positionEnd - recorder.positionStart < 200)
				start = recorder.positionEnd;
		}
		// Nothing is drawn while the end is still zero either.
		if (end == 0)
			return;
		// Example: start 3000, end 12000 and 40 tiles draw 10; the min caps it when start passes
		// end.
		int playedTiles = (int) (start * tileCount / end);
		int tilesDrawn = Math.min(tileCount, playedTiles);
		for (int i = 0; i < tilesDrawn; i++) {
			g.drawImage(tileImage.fillImage(), i + offsetX, 0, null);
		}
	}
}
