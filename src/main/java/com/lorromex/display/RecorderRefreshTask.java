package com.lorromex.display;

/**
 * Wraps releaseResources so it can be passed wherever a Runnable is expected.
 */
class RecorderRefreshTask implements Runnable {

	final ControlFrame recorder;

	RecorderRefreshTask(ControlFrame pc) {
		this.recorder = pc;
	}

	@Override
	public void run() {
		recorder.releaseResources();
	}
}
