package com.lorromex.display;

class PopupPositioner implements Runnable {

	final PlayerControlsHandler owner;
	
	PopupPositioner(PlayerControlsHandler owner_) {
		owner = owner_;
	}
	
	public void run() {
		// Without a time window there is nothing to point at.
		if (owner.controls.timeWindow == null) {
			return;
		}
		java.awt.Point timeLoc = owner.controls.screenLocation(owner.controls.sliderItem);
		// A 1 px wide, zero-height target offset by headX across and 3 px down from the
		// position slider.
		java.awt.Rectangle targetRect = new java.awt.Rectangle(timeLoc.x + owner.controls.headX, timeLoc.y + 3, 1, 0);
		owner.controls.timeWindow.pointAt(targetRect);
	}

}
