package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that cancels and closes the recorder settings.
 */
class SettingsCloseListener implements ActionListener {
    final RecorderSettings settings;
    /**
     * The settings instance is fixed at construction, so every event cancels that one.
     */
    SettingsCloseListener(RecorderSettings settings) {
        this.settings = settings;
    }
    public void actionPerformed(ActionEvent ev) {
        settings.cancelAndClose();
    }
}
