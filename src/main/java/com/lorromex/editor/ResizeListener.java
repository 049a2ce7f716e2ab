/*
 * Keeps the holder's modal panel covering the whole main frame: on each resize it sets the panel's
 * bounds to the frame's full size at the origin, then revalidates the frame.
 */
package com.lorromex.editor;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
	final ModalPanelHolder holder;
	ResizeListener(ModalPanelHolder holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void componentResized(ComponentEvent e)
	{
		holder.modalPanel.setBounds(0, 0, EditorWindow.mainFrame.getWidth(), EditorWindow.mainFrame.getHeight());
		EditorWindow.mainFrame.validate();
	}
}
