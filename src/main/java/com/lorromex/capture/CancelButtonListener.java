package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel in MicSetup: closes the dialog putting the volume back.
 */
class CancelButtonListener implements ActionListener
{
    final MicSetup setup;

    CancelButtonListener(MicSetup setup)
    {
        this.setup = setup;
    }

    public void actionPerformed(ActionEvent e)
    {
        setup.closeRestoringVolume();
    }
}
