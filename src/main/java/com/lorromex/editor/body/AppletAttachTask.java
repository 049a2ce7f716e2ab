package com.lorromex.editor.body;

import java.awt.BorderLayout;

class AppletAttachTask implements Runnable
{
	final AppletBody applet;

	AppletAttachTask(AppletBody appletBody)
	{
		this.applet = appletBody;
	}

	@Override
	public void run()
	{
		// Runs on the event queue after createApplet. The applet starts only after it replaces the
		// preview content.
		applet.appletFrame.getPreviewPanel().removeAll();
		applet.appletFrame.getPreviewPanel().add(applet.applet.getApplet(), BorderLayout.CENTER);
		applet.appletFrame.getPreviewPanel().revalidate();
		applet.applet.start();
	}
}
