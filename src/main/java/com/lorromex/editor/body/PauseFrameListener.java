/*
 * Treats restoring the tiny pause frame as a pause click. It pauses capture when capturing, then
 * re-iconifies the frame on the event queue so it can be clicked again.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.CaptureManager;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PauseFrameListener extends WindowAdapter
{
	final RecorderBody body;

	PauseFrameListener(RecorderBody body)
	{
		this.body = body;
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
		Log.info("Pause frame clicked so pausing.");
		if (body.capturing)
			CaptureManager.pause();
		EventQueue.invokeLater(new RestoreFrameTask(this));
	}
}
