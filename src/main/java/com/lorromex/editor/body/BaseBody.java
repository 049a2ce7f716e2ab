/*
 * Shared base for editor bodies. It holds the config key and display properties that createBody
 * sets on each body it instantiates by class name, and it gives refresh an empty default.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.editor.DialogManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorView;
import com.lorromex.editor.InstanceFactory;

public abstract class BaseBody implements EditorView {
	protected String configKey;
	protected EditorDisplayProperties params;

	public static EditorView createBody(String className, EditorDisplayProperties properties, String configKey) {
		try {
			Log.info("Loading class: " + className);
			EditorView body = (EditorView)InstanceFactory.createByName(className);
			// The config key is passed in as the title, which setTitle stores as configKey.
			body.setTitle(configKey);
			body.setDisplayProperties(properties);
			return body;
		} catch (Exception e) {
			// On any load failure the user first sees a configurable message, or the built-in one,
			// and then the error is rethrown unchecked.
			DialogManager.showMessage(properties.resolveValue(configKey, "loaderrmsg", "Sorry, There is an internal error.<br><br>Code:BBL"));
			throw new RuntimeException("Failed to load body for className: " + className, e);
		}
	}
	@Override
	public void setTitle(String title) {
		this.configKey = title;
	}

	@Override
	public void setDisplayProperties(EditorDisplayProperties properties) {
		this.params = properties;
	}

	@Override
	public void refresh() {
	}
}
