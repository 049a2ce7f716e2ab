/*
 * Cancels the hot-key chooser when its window is being closed, so closing the window counts as
 * cancelling.
 */
package com.lorromex.display;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final ChooseHotKey chooser;
    WindowCloseListener(ChooseHotKey chooser) {
        this.chooser = chooser;
    }
    @Override
    public void windowClosing(WindowEvent ev) {
        chooser.cancel();
    }
}
