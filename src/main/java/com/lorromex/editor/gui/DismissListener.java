/*
 * Dismisses the alert on a button press and leaves its cancelled flag as it already was.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissListener implements ActionListener {
    final AlertPanel dialog;

    DismissListener(AlertPanel dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.dismiss();
    }
}
