/*
 * Completion step for a message dialog: hides the applet area and clears the panel display, then
 * runs the follow-up task if one was given.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

class DialogCompletionTask implements Runnable
{
	final Runnable completion;
	
	DialogCompletionTask(Runnable completion)
	{
		this.completion = completion;
	}
	
	public void run()
	{
		AppletBody.setAppletVisible(false);
		DialogManager.panelDisplay.clear();
		if (completion != null)
		{
			completion.run();
		}
	}
}
