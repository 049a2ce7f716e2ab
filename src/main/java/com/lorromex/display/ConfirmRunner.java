/*
 * Asks the user a Yes/No question with the stored title through the action's controller. On "Yes"
 * (choice index 0) it opens the stored URL in a browser, and any failure to open it is logged
 * rather than thrown.
 */
package com.lorromex.display;

import com.lorromex.common.Browser;
import com.lorromex.common.Log;

class ConfirmRunner implements Runnable {
    final AudioCaptureToggleAction action;
    final String url;
    final String title;
    ConfirmRunner(AudioCaptureToggleAction action, String title, String url) {
        this.action = action;
        this.title = title;
        this.url = url;
    }
    public void run() {
        if(action.controller.askChoice(title, new String[] {"Yes", "No"}, 0) == 0) {
            try {
                Browser.open(url);
            } catch(Exception e) {
                Log.error("Could not open " + url, e);
            }
        }
    }
}
