package com.lorromex.display;

import com.lorromex.OverlayPainter;
import com.lorromex.common.TimeFormat;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * The time overlay: writes the time of each frame shown into its top left corner.
 */
class ShowTimeWindowTask implements OverlayPainter {
    final PlayerControls controls;

    ShowTimeWindowTask(PlayerControls controls) {
        this.controls = controls;
    }

    public void paint(BufferedImage image, boolean forceRepaint) {
        // lastUpdateMs is the time of the frame being added, set just before this is called.
        String text = TimeFormat.format(controls.lastUpdateMs, true);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(controls.settings.getFont("playercontrols.timeoverlay"));
        FontMetrics fm = g.getFontMetrics();
        g.setColor(new Color(0, 0, 0, 160));
        g.fillRect(5, 5, fm.stringWidth(text) + 10, fm.getHeight() + 4);
        g.setColor(controls.settings.getColor("playercontrols.timeoverlay", "font.color", Color.WHITE));
        g.drawString(text, 10, 7 + fm.getAscent());
        g.dispose();
    }
}
