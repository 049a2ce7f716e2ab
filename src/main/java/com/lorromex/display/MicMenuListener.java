/*
 * Relays microphone events for a popup menu. Each added mic name is logged and appended to the
 * parent action's controller list. Refresh requests are deferred to the event queue as a
 * MenuRefreshTask.
 */
package com.lorromex.display;

import com.lorromex.capture.MicListener;
import com.lorromex.common.Log;

import java.awt.EventQueue;

class MicMenuListener implements MicListener {
    final PopupMenu2 target;
    final MicMenuAction parent;

    MicMenuListener(MicMenuAction parent, PopupMenu2 target) {
        this.parent = parent;
        this.target = target;
    }

    @Override
    public void onMicAdded(String name) {
        Log.info("Adding mic to menu: " + name);
        this.parent.controller.micNames.add(name);
    }

    @Override
    public void scheduleRefresh() {
        EventQueue.invokeLater(new MenuRefreshTask(this));
    }
}
