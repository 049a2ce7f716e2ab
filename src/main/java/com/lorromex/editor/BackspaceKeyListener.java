/*
 * When backspace is released, goes back through EditorController, but only if its back stack is
 * not empty; other keys are ignored.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BackspaceKeyListener extends KeyAdapter
{
	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && !EditorController.backStack.isEmpty())
		{
			Log.debug("Got backspace so going back.");
			EditorController.goBack();
		}
	}
}
