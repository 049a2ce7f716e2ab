/*
 * Key adapter that overrides nothing, so every key event it receives is ignored.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;

class DialogKeyListener extends KeyAdapter {
    final AlertPanel dialog;

    DialogKeyListener(AlertPanel dialog) {
        this.dialog = dialog;
    }
}
