package com.lorromex.editor;

import com.lorromex.common.PairConsumer;

class PropertyDispatcher implements PairConsumer
{
	// Forwards the pair to every handler whose prefix the key starts with.
	public void accept(String key, String value)
	{
		// Several prefixes can match one key, so a pair may reach more than one handler.
		for (String token : EditorController.handlers.keySet())
		{
			if (key.startsWith(token))
			{
				EditorController.handlers.get(token).accept(key, value);
			}
		}
	}
}
