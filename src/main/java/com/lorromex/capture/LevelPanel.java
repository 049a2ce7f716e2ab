/*
 * The level is MicSetup's m_currentMaxLevel, capped at 1, while the peak mark is kept here and
 * changes only when the panel paints.
 */
package com.lorromex.capture;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * MicSetup's level meter: a bar as long as the latest chunk's peak, with a falling peak mark.
 */
class LevelPanel extends JPanel
{
    final MicSetup setup;
    private float peak;

    LevelPanel(MicSetup setup)
    {
        this.setup = setup;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        float level = Math.min(1f, setup.m_currentMaxLevel);
        // With no new level the mark falls 0.02 per paint, so from 0.8 it reaches 0 after 40
        // paints.
        peak = Math.max(level, peak - 0.02f);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, w, h);
        g.setColor(level > 0.9f ? Color.RED : level > 0.7f ? Color.YELLOW : Color.GREEN);
        // The bar scales to the inner width: level 0.5 on a 101-pixel panel is 49 pixels.
        g.fillRect(1, 1, (int) ((w - 1) * level), h - 1);
        g.setColor(Color.WHITE);
        g.drawLine((int) ((w - 1) * peak), 1, (int) ((w - 1) * peak), h - 1);
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, w, h);
    }
}
