package com.lorromex.capture;

/** Hands one hot key press to the recorder on the event dispatch thread. */
class HotKeyEventTask implements Runnable {

    final HotKeyHandler handler;
    final String key;

    HotKeyEventTask(HotKeyHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    public void run() {
        handler.controller.onHotKey(key);
    }
}
