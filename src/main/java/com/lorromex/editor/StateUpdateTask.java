/*
 * Saves the current state as a back page, then reloads the body and revalidates the main panel for
 * the state the settings report. Any exception is logged rather than rethrown.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

class StateUpdateTask implements Runnable
{
	final EditorDisplayProperties.State state;
	final StateChanger owner;
	
	StateUpdateTask(StateChanger owner, EditorDisplayProperties.State state)
	{
		this.owner = owner;
		this.state = state;
	}
	
	public void run()
	{
		try
		{
			EditorController.pushPage(new StateSwitchTask(this));
			// Takes the state from settings; the state field is used only in the error message.
			EditorController.state = (EditorDisplayProperties.State) EditorController.settings.getState();
			EditorController.loadBody();
			EditorController.panel.validate();
		}
		catch (Exception e)
		{
			Log.error("Failed to update main panel for state: " + state, e);
		}
	}
}
