package com.lorromex.display;

class PlayerControls$2 extends java.awt.Panel {

	final PlayerControls owner;
	PlayerControls$2(PlayerControls owner_) {
		super();
		owner = owner_;
	}
	
	/**
	 * Skips the default background clear to avoid flicker.
	 */
	@Override
	public void update(java.awt.Graphics g_) {
		paint(g_);
	}

	@Override
	public void paint(java.awt.Graphics g_) {
		if (g_ == null) {
			return;
		}
		// Controls are re-rendered only when the cache is missing or the panel size changed.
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
