/*
 * Plays queued zoom steps, one per timer tick: it takes the next rectangle, records it as a zoom
 * annotation on the current mark and repaints at once. When the queue is empty, it stops and
 * clears the timer and the zoom destination, then runs the optional completion callback.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class ZoomAnimationListener implements ActionListener
{
    final Runnable onComplete;
    final AnnotationPlayImageContainer container;

    ZoomAnimationListener(AnnotationPlayImageContainer containerIn, Runnable onCompleteIn)
    {
        container = containerIn;
        onComplete = onCompleteIn;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (container.m_zoomsToDo.isEmpty())
        {
            container.m_zoomTimer.stop();
            container.m_zoomTimer = null;
            container.m_zoomDestination = null;
            if (onComplete != null)
            {
                onComplete.run();
            }
        }
        else
        {
            // The queue entry's obj must be a Rectangle and the current mark's obj a List, or
            // these casts throw.
            container.m_zoom = (Rectangle) container.m_zoomsToDo.remove(0).obj;
            ((List) container.getCurrentMark().obj).add(
                Annotation.createZoom(container.m_zoom));
            container.m_drawPositions.refresh();
            Graphics g = container.getGraphics();
            container.paint(g);
            // None while the container is not shown; paint then draws nothing.
            if (g != null)
                g.dispose();
        }
    }
}
