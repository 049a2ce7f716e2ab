/*
 * Completion step for a prompt dialog: hides the applet area and clears the panel display. It then
 * passes true to the callback unless DialogManager's current dialog was cancelled.
 */
package com.lorromex.editor;

import com.lorromex.editor.body.AppletBody;

class ClosePromptTask implements Runnable
{
	final BooleanCallback callback;
	
	ClosePromptTask(BooleanCallback callback)
	{
		this.callback = callback;
	}

	public void run()
	{
		AppletBody.setAppletVisible(false);
		DialogManager.panelDisplay.clear();
		callback.accept(!DialogManager.currentDialog.isCancelled());
	}
}
