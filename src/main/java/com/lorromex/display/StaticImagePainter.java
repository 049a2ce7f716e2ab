/*
 * Paints each item by drawing the same fill image from the border at the origin of the given
 * graphics.
 */
package com.lorromex.display;

import java.awt.Graphics;

class StaticImagePainter implements ItemPainter2 {

	final FrameBorder image;
	final PopupMenu2 panel;

	StaticImagePainter(PopupMenu2 panel, FrameBorder image) {
		this.panel = panel;
		this.image = image;
	}

	@Override
	public void paintItem(ControlItem item, Graphics g) {
		g.drawImage(image.fillImage(), 0, 0, null);
	}
}
