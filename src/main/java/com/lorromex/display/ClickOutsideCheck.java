package com.lorromex.display;

import java.awt.Point;
import java.awt.Rectangle;

class ClickOutsideCheck implements Runnable {

	final ClickHandler owner;
	final Point point;

	ClickOutsideCheck(ClickHandler owner, Point p) {
		this.owner = owner;
		this.point = p;
	}

	@Override
	public void run() {

		Rectangle icon = new Rectangle(
				PlayerControls.calculateOverlayPosition(owner.owner.settings, owner.owner.timeOverlay),
				owner.owner.timeOverlay.getItemSize());

		// Only a click outside both the container's screen bounds and the time overlay icon calls
		// currentSecond. With no container, nothing happens.
		if (owner.owner.parentContainer != null && !owner.owner.parentContainer.getScreenBounds().contains(point)
				&& !icon.contains(point))
			owner.owner.currentSecond();
	}
}
