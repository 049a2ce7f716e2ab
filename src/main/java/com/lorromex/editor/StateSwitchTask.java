/*
 * Page that captures EditorController's current state when created and makes it the settings state
 * again when shown, restoring that earlier state.
 */
package com.lorromex.editor;

class StateSwitchTask implements Page
{
	EditorDisplayProperties.State state;
	final StateUpdateTask owner;
	
	StateSwitchTask(StateUpdateTask owner)
	{
		this.owner = owner;
		state = EditorController.state;
	}

	public void show()
	{
		EditorController.settings.setState(state);
	}
}
