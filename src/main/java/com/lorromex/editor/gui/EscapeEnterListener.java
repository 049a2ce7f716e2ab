/*
 * Escape or Enter dismisses the alert. Either key counts as a cancel only while the cancel button
 * is visible; otherwise the cancelled flag is left as it was.
 */
package com.lorromex.editor.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeEnterListener extends KeyAdapter {
    final AlertPanel dialog;

    EscapeEnterListener(AlertPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (dialog.cancelButton.isVisible()) {
                dialog.cancelled = true;
            }
            dialog.dismiss();
        }
    }
}
