/*
 * Runnable that passes one fixed message to the applet's JavaScript callback when run, so the call
 * can be handed to another thread.
 */
package com.lorromex.capture;

class JsCallbackTask
implements Runnable {

    final String message;

    final BaseApplet applet;

    JsCallbackTask(BaseApplet applet, String message) {
        this.applet = applet;
        this.message = message;
    }

    public void run() {
        applet.m_jsCallBack.call(message);
    }
}
