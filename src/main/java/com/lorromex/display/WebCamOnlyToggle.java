/*
 * Action handler that toggles webcam-only mode on its ControlFrame each time it fires.
 */
package com.lorromex.display;

class WebCamOnlyToggle implements ActionHandler {

	final ControlFrame model;
	
	WebCamOnlyToggle(ControlFrame dc_) {
		model = dc_;
	}
	
	public void activate(ControlItem source_) {
		model.toggleWebCamOnly();
	}

}
