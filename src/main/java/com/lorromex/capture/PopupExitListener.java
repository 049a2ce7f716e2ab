/*
 * Marks the annotation popup as exiting and starts a one-shot 250 ms Swing timer, which later
 * calls CallbackActionListener on the event thread.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class PopupExitListener implements ActionListener
{
    final AnnotationPlayImageContainer container;

    PopupExitListener(AnnotationPlayImageContainer containerIn)
    {
        container = containerIn;
    }

    public void actionPerformed(ActionEvent event)
    {
        container.m_popupExit = true;
        container.m_popupExitTimer = new Timer(250, new CallbackActionListener(this));
        // Without this the timer would fire every 250 ms.
        container.m_popupExitTimer.setRepeats(false);
        container.m_popupExitTimer.start();
    }
}
