package com.lorromex.capture;

/**
 * Runs once the annotation popup has closed: unless the user chose exit, the frame is shown again
 * without the menu's traces and drawing goes on.
 */
class PopupClosedRunnable implements Runnable
{
    final AnnotationPopupListener listener;

    PopupClosedRunnable(AnnotationPopupListener listener)
    {
        this.listener = listener;
    }

    public void run()
    {
        if (!listener.container.m_popupExit)
            listener.container.repaint();
    }
}
