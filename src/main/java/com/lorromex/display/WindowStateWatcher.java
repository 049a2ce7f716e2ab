package com.lorromex.display;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * Hides a floating window while its owner frame is iconified and shows it again on restore.
 */
class WindowStateWatcher implements WindowStateListener
{
    final FloatingWindow window;

    WindowStateWatcher(FloatingWindow window)
    {
        this.window = window;
    }

    public void windowStateChanged(WindowEvent e)
    {
        if ((e.getNewState() & Frame.ICONIFIED) != 0)
        {
            window.setVisible(false);
        }
        else if ((e.getOldState() & Frame.ICONIFIED) != 0)
        {
            window.updatePosition();
        }
    }
}
