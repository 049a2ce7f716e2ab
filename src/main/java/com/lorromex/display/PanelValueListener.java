/*
 * Applies a menu value change to the selector's open dialog, then hides that dialog.
 */
package com.lorromex.display;

class PanelValueListener implements MenuListener {

	final ItemSelector panel;

	PanelValueListener(ItemSelector selector) {
		this.panel = selector;
	}

	@Override
	public void onValueChanged(String menuName, Object view) {
		panel.applyChoice(panel.dialog, menuName, view);
		panel.hideDialog();
	}
}
