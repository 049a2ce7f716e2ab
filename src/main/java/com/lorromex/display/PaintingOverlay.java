/*
 * ControlWindow whose content is drawn by a ControlItem's draw method; the CaptureFrame owner is
 * only stored here.
 */
package com.lorromex.display;

import java.awt.Graphics;

class PaintingOverlay extends ControlWindow {
	final ControlItem painter;
	final CaptureFrame owner;
	
	PaintingOverlay(CaptureFrame owner_, java.awt.Frame ownerFrame_, java.awt.Point targetPoint_, FrameBorder borderPainter_, ControlItem painter_) {
		super(ownerFrame_, targetPoint_, borderPainter_);
		owner = owner_;
		painter = painter_;
	}

	@Override
	public void paintContent(Graphics g_) {
		painter.draw(g_);
	}
	
}
