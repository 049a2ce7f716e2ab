package com.lorromex.display;

import com.lorromex.AudioSelectorBase;

class VolumeChangeForwarder implements AudioSelectorBase {
	final DisplayController owner;
	
	VolumeChangeForwarder(DisplayController dc_) {
		owner = dc_;
	}
	
	public void onVolumeChanged(int newVolume_) {
		// With no listener the change is dropped.
		if (owner.view.volumeListener != null) {
			owner.view.volumeListener.volumeChanged(newVolume_);
		}
	}
}
