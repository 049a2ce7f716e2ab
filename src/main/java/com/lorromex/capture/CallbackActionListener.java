package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On any action, runs the container's m_callback, reached through the PopupExitListener.
 */
class CallbackActionListener implements ActionListener {
    final PopupExitListener listener;

    CallbackActionListener(PopupExitListener popupexitlistener)
    {
        super();
        listener = popupexitlistener;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        listener.container.m_callback.invoke();
    }
}
