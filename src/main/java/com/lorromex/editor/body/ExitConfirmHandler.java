package com.lorromex.editor.body;

import com.lorromex.common.RecordingRegistry;
import com.lorromex.editor.CloseWatcher;
import com.lorromex.editor.DialogManager;

class ExitConfirmHandler implements CloseWatcher
{
	final RecorderBody body;
	final String recordingId;
	final String message;
	final String okLabel;
	final String cancelLabel;

	ExitConfirmHandler(RecorderBody body, String recordingId, String message, String okLabel, String cancelLabel)
	{
		this.body = body;
		this.recordingId = recordingId;
		this.message = message;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
	}

	@Override
	public boolean canClose()
	{
		// Closing goes ahead at once when the recording has no files. Otherwise it is vetoed, and
		// the prompt's callback asks to close again after deleting.
		if (RecordingRegistry.get(recordingId).files(recordingId).isEmpty())
			return true;
		DialogManager.showPrompt(message, okLabel, cancelLabel, new DeleteConfirmCallback(this));
		return false;
	}
}
