/*
 * Sets an item's timer text from the frame's start position and end time, then renders and
 * refreshes the window.
 */
package com.lorromex.display;

class TimerUpdateTask implements Runnable {

	final TimerTickListener listener;

	TimerUpdateTask(TimerTickListener owner) {
		listener = owner;
	}

	@Override
	public void run() {
		// While capturing, the end is positionEnd, capped at the duration.
		long endMs = Math.min(listener.capturing ? listener.recorder.positionEnd : listener.recorder.duration, listener.recorder.duration);
		if (!listener.capturing) {
			// Otherwise a duration above one minute rounds up to a whole minute, e.g. 150000 gives
			// 180000, while 120000 and anything under 60000 stay.
			long durationRounded = 60000 * (listener.recorder.duration / 60000);
			if (listener.recorder.duration % 60000 != 0 && listener.recorder.duration > 60000)
				durationRounded += 60000;
			else if (listener.recorder.duration < 60000)
				durationRounded = listener.recorder.duration;
			endMs = durationRounded;
		}
		long startMs = Math.min(listener.recorder.positionStart, listener.recorder.duration);

		listener.source.setTimerText(listener.recorder.formatTime(startMs, listener.capturing),
				listener.recorder.formatTime(endMs, listener.capturing),
				listener.recorder.formatTimeDetail(endMs, listener.capturing));
		listener.recorder.renderImage();
		listener.recorder.window.refresh();
	}
}
