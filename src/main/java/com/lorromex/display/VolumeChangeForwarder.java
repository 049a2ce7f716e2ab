/*
 * Passes volume changes to the control frame's internalSelect, which is looked up on every call
 * and skipped while it is null.
 */
package com.lorromex.display;

import com.lorromex.AudioSelectorBase;

class VolumeChangeForwarder implements AudioSelectorBase {
	final DisplayController owner;
	
	VolumeChangeForwarder(DisplayController dc_) {
		owner = dc_;
	}
	
	public void onVolume(int newVolume_) {
		if (owner.controlFrame.internalSelect != null) {
			owner.controlFrame.internalSelect.onVolume(newVolume_);
		}
	}
}
