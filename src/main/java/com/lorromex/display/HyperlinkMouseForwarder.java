/*
 * Relays each mouse event on the TextOverlay's canvas to its JTextPane, so links in text drawn on
 * the canvas respond to hovering and clicks. Events inside textBounds are rebuilt in pane
 * coordinates and dispatched, and the canvas takes over the pane's cursor. Events outside repaint
 * the canvas and any popup.
 */
package com.lorromex.display;

import java.awt.event.MouseEvent;

import com.lorromex.common.HtmlListenerBase;

class HyperlinkMouseForwarder extends HtmlListenerBase {
	final javax.swing.JTextPane pane;
	final TextOverlay owner;
	
	HyperlinkMouseForwarder(TextOverlay owner_, javax.swing.JTextPane pane_) {
		super();
		owner = owner_;
		pane = pane_;
	}
	
	@Override
	public void mouseClicked(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mousePressed(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mouseReleased(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mouseEntered(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mouseExited(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mouseDragged(MouseEvent e_) {
		forwardMouse(e_);
	}

	@Override
	public void mouseMoved(MouseEvent e_) {
		forwardMouse(e_);
	}
	
	private void forwardMouse(MouseEvent e_) {
		// Without textBounds there is nothing to hit-test, so the event is dropped.
		if (owner.textBounds == null) {
			return;
		}

		if (owner.textBounds.contains(e_.getPoint())) {
			// For example, a point at (120, 40) with textBounds at (100, 30) reaches the pane as
			// (20, 10).
			MouseEvent childEvent = new MouseEvent(pane, e_.getID(), e_.getWhen(), e_.getModifiers(),
				e_.getPoint().x - owner.textBounds.x, e_.getPoint().y - owner.textBounds.y, e_.getClickCount(), e_.isPopupTrigger(), e_.getButton());
			pane.dispatchEvent(childEvent);
			owner.canvas.setCursor(pane.getCursor());
		}
		else {
			//outside the text bounds, so repaint
			owner.canvas.paint(owner.canvas.getGraphics());
			if (owner.popup != null) {
				owner.popup.repaint();
			}
		}
	}

}
