/*
 * Mouse adapter that overrides nothing, so every click, press or release it receives is ignored.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;

class DialogMouseListener extends MouseAdapter {
    final AlertPanel dialog;

    DialogMouseListener(AlertPanel dialog) {
        this.dialog = dialog;
    }
}
