/*
 * Event-queue task that hides and disposes the recorder's pause frame, then clears the field so
 * the frame is not used again.
 */
package com.lorromex.editor.body;

class HideFrameTask implements Runnable
{
	final RecorderEventListener listener;

	HideFrameTask(RecorderEventListener recorderEventListener)
	{
		this.listener = recorderEventListener;
	}

	@Override
	public void run()
	{
		listener.body.pauseFrame.setVisible(false);
		listener.body.pauseFrame.dispose();
		listener.body.pauseFrame = null;
	}
}
