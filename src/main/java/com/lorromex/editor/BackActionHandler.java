/*
 * Goes back through EditorController when the action is exactly "back"; other actions are only
 * logged.
 */
package com.lorromex.editor;

import com.lorromex.common.LineHandler;
import com.lorromex.common.Log;

class BackActionHandler extends LineHandler
{
	@Override
	protected void onAction(String action)
	{
		Log.debug("==== Clicked action: " + action);
		if (action.equals("back"))
		{
			EditorController.goBack();
		}
	}

}
