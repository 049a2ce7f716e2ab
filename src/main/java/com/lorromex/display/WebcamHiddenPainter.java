/*
 * Draws a "hidden" overlay straight onto the player canvas: black at 70% opacity over the whole
 * canvas, then bold white text near the bottom left and a one-pixel white border. It does nothing
 * when the canvas returns no Graphics.
 */
package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class WebcamHiddenPainter implements Runnable {
    final FloatingPlayer window;
    WebcamHiddenPainter(FloatingPlayer window) {
        this.window = window;
    }
    public void run() {
        Graphics2D g2 = (Graphics2D) window.getCanvas().getGraphics();
        if(g2 == null) return;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Composite composite = g2.getComposite();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, window.getCanvasWidth(), window.getCanvasHeight());
        // The saved composite is restored so the text and border are drawn fully opaque.
        g2.setComposite(composite);
        g2.setColor(Color.WHITE);
        g2.setFont(new Font("Arial", Font.BOLD, 14));
        g2.drawString("Webcam Playback Hidden", 10, window.getCanvasHeight() - 10);
        // Width and height are reduced by 1 because drawRect covers one pixel more than its size,
        // so this keeps the right and bottom edges on the canvas.
        g2.drawRect(0, 0, window.getCanvasWidth() - 1, window.getCanvasHeight() - 1);
        // This Graphics was obtained here through getGraphics, so it is disposed here.
        g2.dispose();
    }
}
