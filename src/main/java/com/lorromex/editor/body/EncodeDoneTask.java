/*
 * Event-queue task that hands the finished output file to the side panel's listener. It is used
 * when a previous encode is reused.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;

import java.io.File;

class EncodeDoneTask implements Runnable
{
	final SidePanel.Encoder.Listener listener;
	final File file;
	final EncoderImpl encoder;

	EncodeDoneTask(EncoderImpl encoder, SidePanel.Encoder.Listener listener, File file)
	{
		this.encoder = encoder;
		this.listener = listener;
		this.file = file;
	}

	@Override
	public void run()
	{
		listener.done(file);
	}
}
