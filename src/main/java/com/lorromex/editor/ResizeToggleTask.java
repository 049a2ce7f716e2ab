package com.lorromex.editor;

/**
 * Changes the main window width by one pixel, alternating the direction
 * on each run so that the size does not drift.
 */
class ResizeToggleTask implements Runnable
{
	public void run()
	{
		// Grows by one pixel when growNext is true and shrinks otherwise; the flag is then
		// flipped.
		EditorWindow.mainFrame.setSize(EditorWindow.mainFrame.getSize().width + (EditorWindow.growNext ? 1 : -1), EditorWindow.mainFrame.getSize().height);
		EditorWindow.growNext = !EditorWindow.growNext;
	}
}
