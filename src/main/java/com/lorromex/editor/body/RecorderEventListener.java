/*
 * Tracks whether the recorder is capturing from doCapture events: starting and capturing set the
 * flag, while pausing, done and error clear it. On done or error the pause frame, if there is one,
 * is hidden on the event queue, unless configuration is still needed.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.display.ConfigState;
import com.lorromex.editor.EditorEventListener;

import java.awt.EventQueue;

class RecorderEventListener implements EditorEventListener
{
	final RecorderBody body;

	RecorderEventListener(RecorderBody body)
	{
		this.body = body;
	}

	@Override
	public void onEvent(String name, String... eventArgs)
	{
		if (name.equals(AppletParamNames.doCapture.name())) {
			String action = eventArgs[0];
			if (action.equals("starting")) {
				body.capturing = true;
			} else if (action.equals("pausing")) {
				body.capturing = false;
			} else if (action.equals("capturing")) {
				body.capturing = true;
			} else if (action.equals("done") || action.equals("error")) {
				body.capturing = false;
				if (ConfigState.needsConfig()) {
					Log.info("Looks like need config so not really thinking this is done.");
					return;
				}
				if (body.pauseFrame != null)
					EventQueue.invokeLater( new HideFrameTask(this) );
			}
		}
	}
}
