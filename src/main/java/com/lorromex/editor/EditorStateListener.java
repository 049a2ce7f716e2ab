/*
 * On every state change, resizes the editor window if resizing is enabled; an object that is not a
 * State causes a ClassCastException.
 */
package com.lorromex.editor;

class EditorStateListener implements StateChangeListener
{
	public void onStateChanged(EditorDisplayProperties.State state)
	{
		EditorWindow.resizeIfEnabled();
	}

	public void onStateChanged(Object state)
	{
		onStateChanged((EditorDisplayProperties.State) state);
	}
}
