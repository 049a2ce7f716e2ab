/*
 * Listens for time callbacks and, on each one, queues a RedrawRunner on the AWT event thread. That
 * runner refreshes the item's time text using the stored owner, item and total time. Seek-finished
 * notifications are ignored.
 */
package com.lorromex.display;

import com.lorromex.common.TimeListener;

import java.awt.EventQueue;

class DelayedRedrawTask implements TimeListener {
    final ControlFrame owner;
    final ControlItem item;
    final long time;
    DelayedRedrawTask(ControlFrame controller, ControlItem item, long time) {
        this.owner = controller;
        this.item = item;
        this.time = time;
    }
    public void onTime(long msPos) {
        EventQueue.invokeLater(new RedrawRunner(this));
    }
    public void onSeekFinished(boolean cancelled) {
        // not used
    }
}
