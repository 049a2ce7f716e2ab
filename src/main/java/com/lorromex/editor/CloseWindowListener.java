/*
 * On window closing, logs and closes the editor window directly through EditorWindow.close,
 * without asking CloseManager's watchers.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter
{
	@Override
	public void windowClosing(WindowEvent e)
	{
		Log.debug("==== Clicked to close window.");
		EditorWindow.close();
	}
}
