package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK in MicSetup: closes the dialog keeping the volume set.
 */
class OkButtonListener implements ActionListener
{
    final MicSetup setup;

    OkButtonListener(MicSetup setup)
    {
        this.setup = setup;
    }

    public void actionPerformed(ActionEvent e)
    {
        setup.closeDialog();
    }
}
