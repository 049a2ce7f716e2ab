/*
 * Before passing each added TimedImage on, records its timestamp as the owner PlayerControls'
 * lastUpdateMs.
 */
package com.lorromex.display;

import com.lorromex.PlayImageContainer;

class PlayerImage extends PlayImageContainer {

	final PlayerControls owner;
	
	PlayerImage(PlayerControls owner_) {
		super();
		owner = owner_;
	}
	
	@Override
	public void addImage(com.lorromex.TimedImage pair_) {
		owner.lastUpdateMs = pair_.getTimestamp();
		super.addImage(pair_);
	}

}
