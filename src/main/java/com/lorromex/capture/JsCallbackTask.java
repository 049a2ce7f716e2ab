package com.lorromex.capture;

/**
 * Passes one message to the applet's JavaScript callback when run.
 */
class JsCallbackTask
implements Runnable {

    final String message;

    final BaseApplet applet;

    JsCallbackTask(BaseApplet baseapplet, String s) {
        applet = baseapplet;
        message = s;
    }

    public void run() {
        applet.m_jsCallBack.call(message);
    }
}
