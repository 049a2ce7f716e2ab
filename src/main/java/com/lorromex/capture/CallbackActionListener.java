/*
 * Turns any action event into a call of the callback held by the popup listener's container; the
 * event itself is not read.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CallbackActionListener implements ActionListener {
    final PopupExitListener listener;

    CallbackActionListener(PopupExitListener listener)
    {
        super();
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e)
    {
        listener.container.m_callback.invoke();
    }
}
