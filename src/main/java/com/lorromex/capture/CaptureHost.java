package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.TimeListener;

import java.util.Arrays;

/**
 * Ties a recorder screen, or a playback, to its applet: their events go to the host under the
 * name the applet's parameter gave.
 */
class CaptureHost implements TimeListener {

    final CaptureApplet applet;
    final String eventName;
    CaptureController controller;

    CaptureHost(CaptureApplet applet, String eventName) {
        this.applet = applet;
        this.eventName = eventName;
    }

    void report(String... args) {
        Log.info(eventName + " " + Arrays.toString(args));
        applet.callback(eventName, args);
    }

    public void onTime(long timeMs) {
    }

    /** A playback whose frames can't be read reports an error. */
    public void onSeekFinished(boolean ok) {
        if (!ok)
            report("error", "0");
    }
}
