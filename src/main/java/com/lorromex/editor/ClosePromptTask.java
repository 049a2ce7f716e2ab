package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

/**
 * Runs when a prompt closes: hides the applet layer, clears the dialog, then reports the answer.
 */
class ClosePromptTask implements Runnable
{
	final BooleanCallback task;
	
	ClosePromptTask(BooleanCallback task)
	{
		this.task = task;
	}

	public void run()
	{
		AppletBody.setAppletVisible(false);
		DialogManager.panelDisplay.clear();
		// Reports true unless DialogManager.currentDialog was cancelled.
		task.accept(!DialogManager.currentDialog.isCancelled());
	}
}
