/*
 * Handles selections in a hot key combo box. Entry 0 reports the current key through a callback.
 * Entry 2 opens a ChooseHotKey dialog centred on the settings window and, on a non-empty result,
 * stores, reports and shows the new key in entry 0.
 */
package com.lorromex.display;

import com.lorromex.common.HotKeyFormatter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class HotKeyComboListener implements ActionListener {

	final JComboBox combo;
	final String defaultKey;
	/**
	 * Starts as defaultKey and changes only when the chooser returns a non-empty key.
	 */
	String currentKey;
	final RecorderSettings settings;
	final StringCallback hotKeyListener;

	HotKeyComboListener(RecorderSettings dialog, String defaultKey, JComboBox box, StringCallback callback) {
		this.settings = dialog;
		this.defaultKey = defaultKey;
		combo = box;
		hotKeyListener = callback;
		currentKey = defaultKey;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Entry 0 reports the key it shows and entry 2 opens the chooser. Other entries do nothing
		// here.
		if (combo.getSelectedIndex() == 0)
			hotKeyListener.accept(currentKey);
		else if (combo.getSelectedIndex() == 2) {
			ChooseHotKey dialog = new ChooseHotKey(null, currentKey);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocation(settings.getX() + (settings.getWidth() / 2) - (dialog.getWidth() / 2), settings.getY()
					+ (settings.getHeight() / 2) - (dialog.getHeight() / 2));
			dialog.setAlwaysOnTop(true);
			dialog.setVisible(true);
			if (dialog.getHotKey().length() > 0) {
				currentKey = dialog.getHotKey();
				hotKeyListener.accept(currentKey);
				combo.removeItemAt(0);
				combo.insertItemAt(HotKeyFormatter.format(dialog.getHotKey()), 0);
			}
			// Returns the selection to entry 0 whether or not a key was picked.
			combo.setSelectedIndex(0);
			// Making the dialog resizable only around pack lets it refit to the new entry text.
			settings.setResizable(true);
			settings.pack();
			settings.setResizable(false);
		}
	}
}
