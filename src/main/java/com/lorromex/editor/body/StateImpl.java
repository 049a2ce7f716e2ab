/*
 * Persistent key-value state for a side panel, kept in a store named after the panel's class. Each
 * set or clear commits at once.
 */
package com.lorromex.editor.body;

import com.lorromex.common.StateStore;

import java.io.Serializable;

class StateImpl implements com.lorromex.SidePanel.State
{
	StateStore store;
	final SidePanelApplication app;

	StateImpl(SidePanelApplication app)
	{
		this.app = app;
		this.store = StateStore.forName(app.body.sidePanelClass);
	}

	@Override
	public void setValue(String key, Serializable value)
	{
		store.put(key, value);
		store.commit(true);
	}

	@Override
	public Object getValue(String key)
	{
		return store.get(key);
	}

	@Override
	public void clearValue(String key)
	{
		store.remove(key);
		store.commit(true);
	}
}
