package com.lorromex.editor;

class StateApplyTask implements Runnable
{
	final Page task;
	
	StateApplyTask(Page task)
	{
		this.task = task;
	}
	
	/**
	 * Adapts a Page to Runnable so that show() can be scheduled.
	 */
	public void run()
	{
		task.show();
	}
}
