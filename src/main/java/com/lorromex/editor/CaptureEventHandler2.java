/*
 * Handles "doCapture" events. A "showing" argument disables DisplayToggle at once, while "done"
 * queues a CaptureStatusTask on the AWT event thread. Such events must carry at least one
 * argument, or args[0] throws.
 */
package com.lorromex.editor;

import com.lorromex.display.DisplayToggle;

import java.awt.EventQueue;

class CaptureEventHandler2 implements EditorEventListener
{
	public void onEvent(String name, String... args)
	{
		if (name.equals("doCapture"))
		{
			if (args[0].equals("showing"))
			{
				DisplayToggle.setEnabled(false);
			}
			if (args[0].equals("done"))
			{
				EventQueue.invokeLater(new CaptureStatusTask(this, args));
			}
		}
	}
	
}
