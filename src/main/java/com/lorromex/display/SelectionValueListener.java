/*
 * Passes a chosen menu value to the task's applyChoice with its panel, then closes that panel.
 */
package com.lorromex.display;

class SelectionValueListener implements MenuListener {

	final SelectionTask task;

	SelectionValueListener(SelectionTask selectionTask) {
		this.task = selectionTask;
	}

	@Override
	public void onValueChanged(String name, Object value) {
		task.applyChoice(task.panel, name, value);
		task.hidePanel();
	}
}
