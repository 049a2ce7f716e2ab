/*
 * Runnable that always passes false to its callback when it runs.
 */
package com.lorromex.editor;

class CancelCallbackTask implements Runnable
{
	final BooleanCallback callback;
	
	CancelCallbackTask(BooleanCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		callback.accept(false);
	}
}
