package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that saves and closes the recorder settings.
 */
class SettingsSaveListener implements ActionListener {
    final RecorderSettings settings;
    /**
     * Bound to one settings instance; each action event saves and closes that instance.
     */
    SettingsSaveListener(RecorderSettings settings) {
        this.settings = settings;
    }
    public void actionPerformed(ActionEvent ev) {
        settings.saveSettingsAndClose();
    }
}
