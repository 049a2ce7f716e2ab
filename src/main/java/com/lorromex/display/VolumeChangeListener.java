package com.lorromex.display;

import com.lorromex.AudioSelectorBase;

class VolumeChangeListener implements AudioSelectorBase {
    final DisplayController owner;

    VolumeChangeListener(DisplayController owner) {
        this.owner = owner;
    }

    @Override
    public void onVolume(final int volume) {
        // The first source takes priority. If it exists without a volume control, the level is
        // dropped and the second source is not tried.
        if (owner.panel.firstSource != null) {
            if (owner.panel.firstVolume != null) {
                owner.panel.firstVolume.setLevel(volume);
            }
        } else if (owner.panel.secondSource != null && owner.panel.secondVolume != null) {
            owner.panel.secondVolume.setLevel(volume);
        }
    }
}
