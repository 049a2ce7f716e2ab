/*
 * Decides, through static state shared by the whole application, whether the editor may close.
 * Registered watchers can veto a request. The single configured CloseHandler runs only when no
 * watcher objects, or when watchers are skipped. Null watchers are ignored on both add and remove.
 */
package com.lorromex.editor;

import com.lorromex.common.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloseManager
{
	private static CloseHandler closeHandler;
	
	public static void setCloseHandler(CloseHandler handler)
	{
		closeHandler = handler;
	}
	
	/**
	 * The copy-on-write list lets watchers be added or removed while allowClose is iterating over
	 * them.
	 */
	private static List<CloseWatcher> watchers = new CopyOnWriteArrayList<CloseWatcher>();  

	public static void addCloseWatcher(CloseWatcher watcher)
	{
		if (watcher == null)
		{
			return;
		}
		watchers.add(watcher);
	}
	
	public static void removeCloseWatcher(CloseWatcher watcher)
	{
		if (watcher == null)
		{
			return;
		}
		watchers.remove(watcher);
	}
	
	public static void requestClose()
	{
		requestClose(false);
	}
	
	public static void requestClose(boolean skipWatchers)
	{
		// setCloseHandler must be called first; until then closeHandler is null.
		if (skipWatchers || allowClose())
		{
			closeHandler.close();
		}
	}
	
	public static boolean allowClose()
	{
		if (!watchers.isEmpty())
		{
			Log.debug("Checking " + watchers.size() + " close watchers.");
		}
	
		// Stops at the first watcher that returns false, so later watchers are not asked.
		for (CloseWatcher watcher : watchers)
		{
			if (!watcher.canClose())
			{
				Log.debug("Close watcher says not to close.");
				return false;
			}
		}
		return true;
	}
}
