/*
 * Tray menu action that pauses capture, ignored while the recorder body is not capturing.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.CaptureManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseMenuListener implements ActionListener
{
	final RecorderBody body;

	PauseMenuListener(RecorderBody body)
	{
		this.body = body;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (body.capturing)
			CaptureManager.pause();
	}
}
