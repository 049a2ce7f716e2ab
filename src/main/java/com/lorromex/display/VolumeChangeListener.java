/*
 * Sends volume updates to one selector of the control frame: the mic selector when a mic line
 * exists, otherwise the internal selector when both the internal line and its selector exist.
 */
package com.lorromex.display;

import com.lorromex.AudioSelectorBase;

class VolumeChangeListener implements AudioSelectorBase {
    final DisplayController owner;

    VolumeChangeListener(DisplayController owner) {
        this.owner = owner;
    }

    @Override
    public void onVolume(final int volume) {
        // A present mic line takes priority even when micSelect is null, and in that case the
        // volume is dropped.
        if (owner.controlFrame.micLine != null) {
            if (owner.controlFrame.micSelect != null) {
                owner.controlFrame.micSelect.onVolume(volume);
            }
        } else if (owner.controlFrame.internalLine != null && owner.controlFrame.internalSelect != null) {
            owner.controlFrame.internalSelect.onVolume(volume);
        }
    }
}
