package com.lorromex.editor;

import com.lorromex.display.DisplayProperties;

public class EditorDisplayProperties extends DisplayProperties
{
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
		// Non-pro builds add the nopro variant. proBuild is always true here, so the variant is
		// null.
		super.setStateAndVariant(stateValue, proBuild ? null : Exceptional.nopro);
	}

	@Override
	public void setState(Enum stateValue)
	{
		setState((State) stateValue);
	}
}
