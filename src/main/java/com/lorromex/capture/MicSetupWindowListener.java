/*
 * Hands the mic setup window's closing event to MicSetup.closeRestoringVolume.
 */
package com.lorromex.capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MicSetupWindowListener extends WindowAdapter
{
    final MicSetup setup;

    MicSetupWindowListener(MicSetup setupIn)
    {
        setup = setupIn;
    }

    @Override
    public void windowClosing(WindowEvent event)
    {
        setup.closeRestoringVolume();
    }
}
