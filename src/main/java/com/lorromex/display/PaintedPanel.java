/*
 * Swing panel that paints a subclass-supplied FrameBorder into an off-screen image matching the
 * panel size, then copies it to the screen; the image is redrawn only when the size changes.
 */
package com.lorromex.display;

public abstract class PaintedPanel extends javax.swing.JPanel {
	java.awt.Image img;

	public PaintedPanel() {
		super();
	}

	@Override
	protected void paintComponent(java.awt.Graphics g_) {
		FrameBorder painter = getPainter();
		if (painter == null) {
			return;
		}
		//repaint the cached image only when the size changes
		if (img == null || img.getWidth(null) != getWidth() ||
			img.getHeight(null) != getHeight()) {
			img = createImage(getWidth(), getHeight());
			painter.paint(img.getGraphics(), 0, 0, getWidth(), getHeight());
		}
		g_.drawImage(img, 0, 0, null);
	}

	protected abstract FrameBorder getPainter();
}
