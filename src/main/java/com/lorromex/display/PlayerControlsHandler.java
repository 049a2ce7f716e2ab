package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Shows the time window (playercontrols time.window.html) above the play head and keeps its time
 * up to date.
 */
class PlayerControlsHandler implements Runnable {
    final PlayerControls controls;

    PlayerControlsHandler(PlayerControls controls) {
        this.controls = controls;
    }

    public void run() {
        // Nothing to do once the player is gone, or while its bar is not on the screen.
        if (controls.timeHtml == null || controls.sliderItem == null || controls.controlsPanel == null
                || !controls.controlsPanel.isShowing()) {
            return;
        }
        String html = controls.buildTimeHtml();
        if (controls.timeWindow == null) {
            Window window = SwingUtilities.getWindowAncestor(controls.controlsPanel);
            controls.timeWindow = new HtmlFloatingWindow(window instanceof Frame ? (Frame) window : null, html,
                    controls.settings, "playercontrols.timewindow",
                    new Rectangle(controls.screenLocation(controls.sliderItem), new Dimension(1, 0)));
            controls.timeWindow.pack();
            new PopupPositioner(this).run();
        } else {
            controls.timeWindow.setHtml(html, new PopupPositioner(this));
        }
    }
}
