/*
 * CloseHandler that closes the editor window through EditorWindow.close.
 */
package com.lorromex.editor;

class ShutdownCloseHandler implements CloseHandler
{
	public void close()
	{
		EditorWindow.close();
	}
}
