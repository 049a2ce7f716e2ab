/*
 * Display properties for the editor, loaded from the /editorDisplay.properties resource and
 * starting in the recordings state. Setting a state passes a null variant while proBuild is true,
 * and the nopro variant otherwise.
 */
package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;

public class EditorDisplayProperties extends DisplayProperties
{
	/**
	 * Never changed in this class, so states are always set with a null variant.
	 */
	private static boolean proBuild = true;
	
	public EditorDisplayProperties()
	{
		super("/editorDisplay.properties", State.recordings);
	}
	
	public EditorDisplayProperties(EditorDisplayProperties other)
	{
		super(other, State.recordings);
	}

	public static boolean exists()
	{
		return resourceExists("/editorDisplay.properties");
	}
	
	public void setState(State stateValue)
	{
		super.setStateAndVariant(stateValue, proBuild ? null : Exceptional.nopro);
	}

	@Override
	public void setState(Enum stateValue)
	{
		// Casts the general enum to State; any other enum type throws ClassCastException.
		setState((State) stateValue);
	}

	public enum State {
	  recordings,
	  scripts,
	  recorder,
	  existing,
	  detail,
	  shot,
	  shotReady,
	  publishHistory,
	  tasks
	}

	public enum Exceptional {
	  error,
	  nopro,
	  recording
	}
}
