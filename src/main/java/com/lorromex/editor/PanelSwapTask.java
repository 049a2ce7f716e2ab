/*
 * Runs the holder's onClose hook if there is one, then queues a ModalCloser on the AWT event
 * thread, so it runs after the events already pending. The panel and callback travel to
 * ModalCloser along with this task.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

import javax.swing.JPanel;

class PanelSwapTask implements Runnable
{
	final JPanel panel;
	final Runnable callback;
	final ModalPanelHolder host;
	PanelSwapTask(ModalPanelHolder holder, JPanel panel, Runnable callback)
	{
		this.host = holder;
		this.panel = panel;
		this.callback = callback;
	}
	
	public void run()
	{
		if (host.onClose != null)
		{
			host.onClose.run();
		}
		EventQueue.invokeLater(new ModalCloser(this));
	}
}
