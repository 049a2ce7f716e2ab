package com.lorromex.display;

import com.lorromex.PlayImageContainer;

class PlayerControls$1 extends PlayImageContainer {

	final PlayerControls owner;
	
	PlayerControls$1(PlayerControls owner_) {
		super();
		owner = owner_;
	}
	
	@Override
	public void addImage(com.lorromex.TimedImage pair_) {
		// The timestamp is recorded before storing, so lastUpdateMs follows the newest image
		// added.
		owner.lastUpdateMs = pair_.getTimestamp();
		super.addImage(pair_);
	}

}
