package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import javax.swing.JTextPane;

/**
 * HTML text drawn into a region of a canvas; mouse events in that region reach the text's links.
 */
class TextOverlay
{
    final JTextPane pane = new JTextPane();
    final Rectangle textBounds;
    final Component canvas;
    final Window popup;

    TextOverlay(Component canvas, Window popup, String html, Rectangle textBounds)
    {
        this.canvas = canvas;
        this.popup = popup;
        this.textBounds = textBounds;
        pane.setOpaque(false);
        FormUtils.setHtml(pane, html);
        pane.setSize(textBounds.getSize());
        HyperlinkMouseForwarder forwarder = new HyperlinkMouseForwarder(this, pane);
        canvas.addMouseListener(forwarder);
        canvas.addMouseMotionListener(forwarder);
    }

    void paint(Graphics g)
    {
        Graphics sub = g.create(textBounds.x, textBounds.y, textBounds.width, textBounds.height);
        pane.paint(sub);
        sub.dispose();
    }
}
