package com.lorromex.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replaces the mic menu's "Detecting..." entry with the microphones found, or "None Found.".
 */
class MenuRefreshTask implements Runnable
{
    final MicMenuListener listener;

    MenuRefreshTask(MicMenuListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        MicMenuAction action = listener.parent;
        PopupMenu2 menu = listener.target;
        // the menu may have been closed while the microphones were listed
        if (action.panel != menu)
            return;
        menu.removeEntry(action.detecting);
        List<String> names = new ArrayList<String>(action.controller.micNames);
        Collections.sort(names);
        for (String name : names)
        {
            menu.addEntry(name, name);
        }
        if (names.isEmpty())
        {
            menu.addEntry(action.noneFound, null, false, action.noneFoundBackground);
        }
        action.selectCurrent(menu);
    }
}
