/*
 * Top-level frame that, where Platform requires a hidden frame, shows itself undecorated at zero
 * size in the corner; dispose logs any exception instead of throwing it.
 */
package com.lorromex.display;

public class MainFrame extends java.awt.Frame {

	public MainFrame() {
		if (com.lorromex.common.Platform.isHiddenFrameNeeded()) {
			//move out of the way
			setLocation(0,0);
			setSize(0,0);
			setUndecorated(true);
			setVisible(true);
		}
	}
	
	@Override
	public void dispose() {
		try {
			setFocusable(false);
			setVisible(false);
			super.dispose();
		} catch (Exception e) {
			com.lorromex.common.Log.debug("Ignoring exception while trying to dispose main frame.");
		}
	}
	
}
