package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Acts only on the dialog it was created with.
 */
class HotKeyOkListener implements ActionListener {
			final ChooseHotKey dialog;

		HotKeyOkListener(ChooseHotKey chooseHotKey) {
			dialog = chooseHotKey;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.cancel();
		}
	}
