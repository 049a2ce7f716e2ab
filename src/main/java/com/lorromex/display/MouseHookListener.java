package com.lorromex.display;

import com.lorromex.MouseListenerBase;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Global mouse hook of an open selection popup: a click outside both the popup and its item
 * closes the popup.
 */
class MouseHookListener extends MouseListenerBase
{
    final SelectionTask task;

    MouseHookListener(SelectionTask task)
    {
        this.task = task;
    }

    @Override
    public void onClick(final Point position, Button button)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                Point itemAt = task.recorder.popupLocationFor(task.source);
                if (task.panel != null && !task.panel.getBounds().contains(position)
                        && (itemAt == null || !new Rectangle(itemAt, task.source.getSize()).contains(position)))
                {
                    task.hidePanel();
                }
            }
        });
    }
}
