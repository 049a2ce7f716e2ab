/*
 * Starts MicSetupRunner on a new thread, unless a MicSetup already exists, no mic is set, the mic
 * name is "NONE", or Platform disables mic volume.
 */
package com.lorromex.display;

import com.lorromex.capture.MicSetup;
import com.lorromex.common.Log;
import com.lorromex.common.Platform;

class MicVolumeStarter implements ActionHandler {

	MicSetup micSetup;
	final ControlFrame recorder;
	final ControlItem context;
	
	MicVolumeStarter(ControlFrame recorder_, ControlItem c_) {
		recorder = recorder_;
		context = c_;
		micSetup = null;
	}
	
	public void activate(ControlItem source_) {
		// The null test on getMicName comes before equals, so a missing name cannot throw.
		if (micSetup != null || recorder.captureSettings.getMicName() == null || recorder.captureSettings.getMicName().equals("NONE") || Platform.isMicVolumeDisabled()) {
			Log.debug("Not running MicVolume since we can't (mic: " + recorder.captureSettings.getMicName() + ", micSetup: " + micSetup + ")");
			return;
		}
		new Thread(new MicSetupRunner(this)).start();
	}

}
