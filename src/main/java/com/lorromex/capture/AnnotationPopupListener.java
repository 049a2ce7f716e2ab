/*
 * Restores the annotation container's state when its popup menu closes, then posts a
 * PopupClosedRunnable to run later on the event thread.
 */
package com.lorromex.capture;

import java.awt.EventQueue;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.lorromex.SizeUtil;

class AnnotationPopupListener implements PopupMenuListener
{
    final AnnotationPlayImageContainer container;

    AnnotationPopupListener(AnnotationPlayImageContainer containerIn)
    {
        container = containerIn;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent event)
    {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
    {
        // Mouse input is ignored again unless the container captures the mouse while annotating.
        SizeUtil.setIgnoreMouse(!container.m_captureMouseWhileAnnotating);
        container.m_popup = null;
        container.setCursor(container.m_cursor);
        // invokeLater runs the runnable after the events already queued, so it sees the popup
        // fully closed.
        EventQueue.invokeLater(new PopupClosedRunnable(this));
    }

    public void popupMenuCanceled(PopupMenuEvent event)
    {
    }
}
