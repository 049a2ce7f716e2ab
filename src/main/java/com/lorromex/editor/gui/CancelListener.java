/*
 * Sets the alert's cancelled flag before dismissing it, so the onDismiss action already sees
 * isCancelled return true.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final AlertPanel dialog;

    CancelListener(AlertPanel dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.cancelled = true;
        dialog.dismiss();
    }
}
