/*
 * Motion adapter that overrides nothing, so every move or drag it receives is ignored.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseMotionAdapter;

class DialogMotionListener extends MouseMotionAdapter {
    final AlertPanel dialog;

    DialogMotionListener(AlertPanel dialog) {
        this.dialog = dialog;
    }
}
