/*
 * Callback that stores a newly chosen pause hot key string in RecorderSettings.m_pauseHotKey.
 */
package com.lorromex.display;

class PauseHotKeySetter implements StringCallback {

	final RecorderSettings settings;
	
	PauseHotKeySetter(RecorderSettings settings_) {
		settings = settings_;
	}
	
	public void accept(String newKey) {
		settings.m_pauseHotKey = newKey;
	}

}
