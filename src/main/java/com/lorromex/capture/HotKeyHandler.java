/*
 * Logs each hot key press and queues a HotKeyEventTask for it on the AWT event thread, so the key
 * is handled there rather than on the caller's thread. Resets are ignored.
 */
package com.lorromex.capture;

import com.lorromex.HotKeyCallback;
import com.lorromex.common.Log;

import java.awt.EventQueue;

class HotKeyHandler
implements HotKeyCallback {

    final CaptureController controller;

    HotKeyHandler(CaptureController controller) {
        this.controller = controller;
    }

    /**
     * The lock covers only the log-and-queue step; the queued task runs later, outside this lock.
     */
    public synchronized void onHotKeyPressed(String key) {
        Log.info("Hot key pressed: " + key);
        EventQueue.invokeLater(new HotKeyEventTask(this, key));
    }

	public void onHotKeyReset() {
	}
}
