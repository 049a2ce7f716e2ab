/*
 * Event-queue task that tells the side panel's listener that an encode failed to start.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel;

class EncodeErrorTask implements Runnable
{
	final SidePanel.Encoder.Listener listener;
	final EncoderImpl encoder;

	EncodeErrorTask(EncoderImpl encoder, SidePanel.Encoder.Listener listener)
	{
		this.encoder = encoder;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.error();
	}
}
