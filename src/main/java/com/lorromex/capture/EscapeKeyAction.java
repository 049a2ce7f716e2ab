/*
 * Each press calls MicSetup's closeRestoringVolume, not the closeDialog that OK calls.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Escape in MicSetup: same as Cancel.
 */
class EscapeKeyAction implements ActionListener
{
    final MicSetup setup;

    EscapeKeyAction(MicSetup setup)
    {
        this.setup = setup;
    }

    public void actionPerformed(ActionEvent e)
    {
        setup.closeRestoringVolume();
    }
}
