/*
 * Turns status calls from the export applet into side panel listener calls, and ends the encoder
 * thread once the export finishes or fails.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;
import com.lorromex.common.ScriptInvoker;

import java.io.File;

class EncoderCallback implements ScriptInvoker
{
	final SidePanel.Encoder.Listener listener;
	final EncoderImpl encoder;

	EncoderCallback(EncoderImpl encoder, SidePanel.Encoder.Listener listener)
	{
		this.encoder = encoder;
		this.listener = listener;
	}

	@Override
	public Object invoke(String name, String... jsArgs)
	{
		if (jsArgs[0].equals("exporting")) {
			int percent = Integer.valueOf(jsArgs[1]);
			// Progress from 0 to 99 is forwarded and 100 or more is not. A negative value is
			// rewritten as error, so exporting,-1 becomes an error report.
			if (percent >= 0 && percent < 100) {
				listener.progress(percent);
			} else if (percent < 0) {
				jsArgs[0] = "error";
			}
		}
		if (jsArgs[0].equals("done"))
			listener.done(new File((String) encoder.properties.get("encodeFilePath")));
		// cancel sets this flag, so the error a cancelled export produces is not reported to the
		// listener.
		if (jsArgs[0].equals("error") && !encoder.app.body.cancelled)
			listener.error();
		// Either ends the export, so the runner waiting on it destroys the applet.
		if (jsArgs[0].equals("done") || jsArgs[0].equals("error"))
			encoder.app.body.encoderThread.interrupt();
		return null;
	}
}
