/*
 * Holds the border and position read from the owning AudioSelect recorder's preferences for one
 * property key. Both are looked up once, at construction.
 */
package com.lorromex.display;

class ItemHolder {
    FrameBorder button;
    Position label;
    final AudioSelect owner;
    ItemHolder(AudioSelect audioSelect, String propertyKey) {
        owner = audioSelect;
        button = owner.recorder.prefs.getBackground(propertyKey, true);
        label = owner.recorder.prefs.getPosition(propertyKey);
    }
}
