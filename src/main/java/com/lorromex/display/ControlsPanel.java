/*
 * Draws the owning PlayerControls' cached image onto this AWT panel, asking the owner to re-render
 * it whenever no image exists or its size no longer matches the panel.
 */
package com.lorromex.display;

class ControlsPanel extends java.awt.Panel {

	final PlayerControls owner;
	ControlsPanel(PlayerControls owner_) {
		super();
		owner = owner_;
	}
	
	@Override
	public void update(java.awt.Graphics g_) {
		// Calls paint directly, so the default AWT update step that clears the background first is
		// skipped.
		paint(g_);
	}

	@Override
	public void paint(java.awt.Graphics g_) {
		// Nothing to paint once DisplayCleanupTask has disposed the player.
		if (g_ == null || owner.border == null) {
			return;
		}
		if (owner.cachedImage == null || owner.cachedImage.getWidth() != getWidth() || owner.cachedImage.getHeight() != getHeight()) {
			owner.renderControls();
		}
		g_.drawImage(owner.cachedImage, 0, 0, null);
	}
	
	@Override
	public void setSize(int w_, int h_) {
		//keep height constant
		super.setSize(w_, owner.border.imageSize().height);
	}

}
