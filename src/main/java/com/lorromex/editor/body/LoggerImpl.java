/*
 * Side panel logger that writes to the shared log, prefixing each message with the side panel
 * class name as it stands when the call is made.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.Log;

class LoggerImpl implements SidePanel.Logger
{
	final SidePanelApplication app;

	LoggerImpl(SidePanelApplication app)
	{
		this.app = app;
	}

	@Override
	public void info(String msg)
	{
		Log.info(app.body.sidePanelClass + ": " + msg);
	}

	@Override
	public void error(String msg, Throwable t)
	{
		Log.error(app.body.sidePanelClass + ": " + msg, t);
	}
}
