/*
 * Holds an annotation pen that can be changed, copied and serialised. apply sets a Graphics2D up
 * to draw with it: antialiased, with round caps and joins, blended over what lies below.
 */
package com.lorromex.modify;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.Serializable;

/** The pen of an annotation: colour, stroke width and opacity (0 to 1). */
public class DrawSettings implements Serializable
{
    private static final long serialVersionUID = 1L;
    private Color color;
    private float width;
    private float opacity;

    public DrawSettings(Color color, float width, float opacity)
    {
        this.color = color;
        this.width = width;
        this.opacity = opacity;
    }

    public void setColor(Color color) { this.color = color; }
    public void setWidth(float width) { this.width = width; }
    public void setOpacity(float opacity) { this.opacity = opacity; }

    /**
     * Returns a new object with the same values, so the copy's setters leave this pen unchanged.
     */
    public DrawSettings copy()
    {
        return new DrawSettings(color, width, opacity);
    }

    /** Sets the graphics up to draw with this pen. */
    public void apply(Graphics2D g)
    {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Opacity is clamped because AlphaComposite accepts only 0 to 1. An opacity of 1.5 draws
        // fully opaque, and -0.2 draws nothing.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, opacity))));
    }
}
