/*
 * Keeps a record listener attached to the capture frame only in the setup state: entering setup
 * adds it, and every other state removes it.
 */
package com.lorromex.display;

class StateListener implements ScreenListener<ScreencastFrameDisplay.State> {

	final RecordListener listener;
	final CaptureFrame owner;

	StateListener(CaptureFrame owner, RecordListener recordListener) {
		this.owner = owner;
		listener = recordListener;
	}

	@Override
	public void onStateChanged(ScreencastFrameDisplay.State s) {
		if (s != ScreencastFrameDisplay.State.setup)
			owner.removeRecordListener(listener);
		else
			owner.addRecordListener(listener);
	}
}
