/*
 * Runnable that calls refresh on a single ControlItem, so the refresh can be queued as a task.
 */
package com.lorromex.display;

class RunnableTask implements Runnable {
	final ControlItem target;
	
	RunnableTask(ControlItem button_) {
		target = button_;
	}
	
	public void run() {
		target.refresh();
	}
}
