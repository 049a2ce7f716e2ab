/*
 * Queues a TimerUpdateTask on the event thread for each tick; the task reads the frame's fields,
 * not the tick value, and seek results are ignored.
 */
package com.lorromex.display;

import com.lorromex.common.TimeListener;

import java.awt.EventQueue;

class TimerTickListener implements TimeListener {

	final boolean capturing;
	final ControlItem source;
	final ControlFrame recorder;

	TimerTickListener(ControlFrame recorder, boolean capturing, ControlItem source) {
		this.recorder = recorder;
		this.capturing = capturing;
		this.source = source;
	}

	@Override
	public void onTime(long ms) {
		EventQueue.invokeLater(new TimerUpdateTask(this));
	}

	@Override
	public void onSeekFinished(boolean result) {
	}
}
