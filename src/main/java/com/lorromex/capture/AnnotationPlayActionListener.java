/*
 * Forwards every action event to the shared annotation container's handlePlayAction and ignores
 * the event's own contents, so any ActionEvent source can drive playback handling.
 */
package com.lorromex.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnnotationPlayActionListener implements ActionListener {
    final AnnotationPlayImageContainer container;

    AnnotationPlayActionListener(AnnotationPlayImageContainer container)
    {
        super();
        this.container = container;
    }

    public void actionPerformed(ActionEvent e)
    {
        container.handlePlayAction();
    }
}
