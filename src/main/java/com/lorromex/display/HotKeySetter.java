/*
 * Callback that stores each hot key string it receives in the settings dialog's
 * m_nextSectionHotKey field.
 */
package com.lorromex.display;

class HotKeySetter implements StringCallback {

	final RecorderSettings settings;

	HotKeySetter(RecorderSettings dialog) {
		this.settings = dialog;
	}

	@Override
	public void accept(String hotKey) {
		settings.m_nextSectionHotKey = hotKey;
	}
}
