/*
 * Encoder thread body: starts the export applet, waits until the thread is interrupted, then
 * destroys the applet. Failures are only logged.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.AppletLoader;

class AppletRunner implements Runnable
{
	final AppletLoader applet;
	final EncoderImpl encoder;

	AppletRunner(EncoderImpl encoder, AppletLoader applet)
	{
		this.encoder = encoder;
		this.applet = applet;
	}

	@Override
	public void run()
	{
		try {
			applet.start();
			synchronized (this) {
				try {
					// Interrupts from EncoderCallback, cancel or refresh end this wait, and
					// catching them lets destroy still run.
					this.wait();
				} catch (InterruptedException e) {}
			}
			applet.destroy();
		} catch (Exception e) {
			Log.error("Failed to run applet.", e);
		}
	}
}
