/*
 * Event-queue task that iconifies the pause frame again after a restore has been taken as a pause.
 */
package com.lorromex.editor.body;

import java.awt.Frame;

class RestoreFrameTask implements Runnable
{
	final PauseFrameListener listener;

	RestoreFrameTask(PauseFrameListener pauseFrameListener)
	{
		this.listener = pauseFrameListener;
	}

	@Override
	public void run()
	{
		listener.body.pauseFrame.setState( Frame.ICONIFIED );
	}
}
