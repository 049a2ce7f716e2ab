/*
 * Runnable that shows the given page when run, so the showing can be deferred.
 */
package com.lorromex.editor;

class StateApplyTask implements Runnable
{
	final Page page;
	
	StateApplyTask(Page page)
	{
		this.page = page;
	}
	
	public void run()
	{
		page.show();
	}
}
