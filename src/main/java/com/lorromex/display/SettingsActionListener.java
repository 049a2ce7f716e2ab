/*
 * Answers any action event by calling cancelAndClose on its RecorderSettings; the event's contents
 * are ignored.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsActionListener implements ActionListener {

	final RecorderSettings settings;
	
	SettingsActionListener(RecorderSettings settings_) {
		settings = settings_;
	}

	public void actionPerformed(ActionEvent e) {
		settings.cancelAndClose();
	}

}
