/*
 * Clears both trims and applies zero to the controls. It then moves playback by the removed
 * leading trim: for example, a leading trim of 1500 at positionMs 3000 seeks to 4500.
 */
package com.lorromex.display;

class TrimResetRunner implements Runnable {
    final PlayerControls controls;
    TrimResetRunner(PlayerControls controls) {
        this.controls = controls;
    }
    public void run() {
        // The leading trim is read before it is zeroed, because the final seek needs the old
        // value.
        int addPos = controls.leadingTrimMs;
        controls.leadingTrimMs = 0;
        controls.trailingTrimMs = 0;
        controls.setLeadingTrim(controls.leadingTrimMs);
        controls.setTrailingTrim(controls.trailingTrimMs);
        controls.playbackPosition(controls.positionMs + addPos, false);
    }
}
