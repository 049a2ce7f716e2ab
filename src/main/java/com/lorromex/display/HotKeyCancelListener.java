/*
 * Forwards any action event it receives to cancel on the hot key chooser dialog it holds.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HotKeyCancelListener implements ActionListener {
			final ChooseHotKey dialog;

		HotKeyCancelListener(ChooseHotKey chooseHotKey) {
			dialog = chooseHotKey;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialog.cancel();
		}
	}
