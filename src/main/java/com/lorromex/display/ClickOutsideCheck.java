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

		ItemSelector selector = owner.owner;
		// A popup closed meanwhile leaves nothing to do.
		if (selector.dialog == null)
			return;
		Rectangle icon = new Rectangle(selector.owner.screenLocation(selector.item), selector.item.getSize());

		// Only a click outside both the popup's screen bounds and its item closes the popup. A
		// click on the item toggles it through the item's own action.
		if (!selector.dialog.getBounds().contains(point) && !icon.contains(point))
			selector.hideDialog();
	}
}
