/*
 * Routes a window-closing request on the settings dialog to its cancelAndClose method.
 */
package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloser extends WindowAdapter {

	final RecorderSettings settings;

	SettingsWindowCloser(RecorderSettings dialog) {
		this.settings = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		settings.cancelAndClose();
	}
}
