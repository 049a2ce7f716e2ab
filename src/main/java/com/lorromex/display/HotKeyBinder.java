/*
 * Stores each key string it accepts as the settings' annotate hot key, replacing the previous
 * value.
 */
package com.lorromex.display;

class HotKeyBinder implements StringCallback {
    final RecorderSettings settings;
    HotKeyBinder(RecorderSettings settings) {
        this.settings = settings;
    }
    public void accept(String key) {
        settings.m_annotateHotKey = key;
    }
}
