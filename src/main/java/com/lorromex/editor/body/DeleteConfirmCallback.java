/*
 * Handles the answer to the delete-on-exit prompt.
 */
package com.lorromex.editor.body;

import com.lorromex.common.RecordingRegistry;
import com.lorromex.editor.BooleanCallback;
import com.lorromex.editor.CloseManager;

class DeleteConfirmCallback implements BooleanCallback
{
	final ExitConfirmHandler handler;

	DeleteConfirmCallback(ExitConfirmHandler exitConfirmHandler)
	{
		this.handler = exitConfirmHandler;
	}

	@Override
	public void accept(boolean value)
	{
		// On yes, deletes the recording and removes the close watcher so it cannot veto again,
		// then repeats the close request it vetoed.
		if (value) {
			RecordingRegistry.delete(handler.recordingId);
			CloseManager.removeCloseWatcher(handler.body.exitHandler);
			CloseManager.requestClose();
		}
	}
}
