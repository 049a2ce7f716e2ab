package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape in the hot-key chooser cancels it, as Cancel does.
 */
class EscapeKeyAction implements ActionListener
{
    final ChooseHotKey dialog;

    EscapeKeyAction(ChooseHotKey dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.cancel();
    }
}
