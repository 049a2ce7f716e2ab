/*
 * Runnable wrapper that calls the frame's releaseResources when run.
 */
package com.lorromex.display;

class ReleaseResourcesTask implements Runnable {

	final ControlFrame recorder;

	ReleaseResourcesTask(ControlFrame pc) {
		this.recorder = pc;
	}

	@Override
	public void run() {
		recorder.releaseResources();
	}
}
