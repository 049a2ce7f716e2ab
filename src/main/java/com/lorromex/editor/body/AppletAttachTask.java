/*
 * Event-queue task that replaces the preview panel's contents with the body's applet, revalidates
 * the layout, and only then starts the applet.
 */
package com.lorromex.editor.body;

import java.awt.BorderLayout;

class AppletAttachTask implements Runnable
{
	final AppletBody body;

	AppletAttachTask(AppletBody appletBody)
	{
		this.body = appletBody;
	}

	@Override
	public void run()
	{
		body.appletFrame.getPreviewPanel().removeAll();
		body.appletFrame.getPreviewPanel().add(body.applet.getApplet(), BorderLayout.CENTER);
		body.appletFrame.getPreviewPanel().revalidate();
		body.applet.start();
	}
}
