/*
 * On each action event, copies the container's current stroke width and opacity into the shared
 * DrawSettings. Settings chosen in the annotation UI therefore reach DrawSettings only when an
 * event fires.
 */
package com.lorromex.capture;

import com.lorromex.modify.DrawSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrawSettingsActionListener
implements ActionListener {
    final DrawSettings drawSettings;
    final AnnotationPlayImageContainer container;

    DrawSettingsActionListener(AnnotationPlayImageContainer container, DrawSettings drawSettings)
    {
    	this.container = container;
        this.drawSettings = drawSettings;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Both values are read when the event fires, not at construction, so the latest container
        // values are the ones applied.
        drawSettings.setWidth(container.m_drawWidth);
        drawSettings.setOpacity(container.m_drawOpacity);
    }
}
