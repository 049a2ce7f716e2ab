/*
 * Reacts to editor events for the applet body. Any event restores the default cursor that was set
 * to wait during loading. The first doPlayback event whose first argument is error shows a single
 * failure message, and later ones are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppletParamNames;
import com.lorromex.editor.DialogManager;
import com.lorromex.editor.EditorEventListener;

import java.awt.Cursor;

class AppletEventListener implements EditorEventListener
{
	private boolean errorShown;
	final AppletBody body;

	AppletEventListener(AppletBody body)
	{
		this.body = body;
	}

	@Override
	public void onEvent(String name, String... eventArgs)
	{
		if (!body.applet.getApplet().getCursor().equals(Cursor.getDefaultCursor()))
			body.applet.getApplet().setCursor(Cursor.getDefaultCursor());
		if (!errorShown && name.equals(AppletParamNames.doPlayback.name()) && eventArgs[0].equals("error")) {
			errorShown = true;
			DialogManager.showMessage("Failed to load recording for playback.");
		}
	}
}
