package com.lorromex.display;

class ResetHandler implements ActionHandler {

	final ControlFrame model;
	
	ResetHandler(ControlFrame dc_) {
		model = dc_;
	}
	
	/**
	 * The action only toggles webcam-only mode on the frame.
	 */
	public void activate(ControlItem source_) {
		model.toggleWebCamOnly();
	}

}
