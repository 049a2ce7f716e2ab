/*
 * Keeps the newest frame in m_image and a composed copy with the overlay painted on it in
 * m_currentImage, updating both under the object's lock in addImage() and refresh(). paint() draws
 * m_currentImage into getPictureBounds(), filling only the margins around it, and setBounds()
 * tells the resize listeners when the size changes.
 */
package com.lorromex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the newest frame given, scaled into the component with its aspect ratio kept, after an
 * optional overlay painted on a copy of it.
 */
public class PlayImageContainer extends Canvas
{
    public BufferedImage m_image;
    /**
     * What paint() draws: m_image itself without an overlay, otherwise the overlaid copy.
     */
    public BufferedImage m_currentImage;
    protected OverlayPainter m_overlay;
    /**
     * Picks the scaling in paint(): bilinear while paused, nearest neighbour while playing.
     */
    protected boolean m_paused = true;
    private Color borderColor;
    private boolean borderEnabled;
    private final List<ResizeListener> resizeListeners = new CopyOnWriteArrayList<ResizeListener>();

    /** Every size change (layout, setSize) passes here; the resize listeners are told after it. */
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        // Compared before super.setBounds, which changes getWidth and getHeight.
        boolean resized = width != getWidth() || height != getHeight();
        super.setBounds(x, y, width, height);
        if (resized)
        {
            for (ResizeListener l : resizeListeners)
                l.resize();
            repaint();
        }
    }

    public void addImage(TimedImage image)
    {
        synchronized (this)
        {
            m_image = image != null ? image.getImage() : null;
            compose(false);
        }
        repaint();
    }

    public void setOverlay(OverlayPainter overlay)
    {
        m_overlay = overlay;
    }

    public void refresh()
    {
        synchronized (this)
        {
            // Recomposes the same frame with force passed to the overlay as true.
            compose(true);
        }
        repaint();
    }

    private void compose(boolean force)
    {
        if (m_image == null || m_overlay == null)
        {
            m_currentImage = m_image;
            return;
        }
        // The overlay paints on a copy, so m_image stays unmarked and can be composed again.
        BufferedImage copy = new BufferedImage(m_image.getWidth(), m_image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(m_image, 0, 0, null);
        g.dispose();
        m_overlay.paint(copy, force);
        m_currentImage = copy;
    }

    public void setPaused(boolean paused)
    {
        m_paused = paused;
        repaint();
    }

    public void setBorderColor(Color color)
    {
        borderColor = color;
    }

    public void setBorderEnabled(boolean enabled)
    {
        borderEnabled = enabled;
    }

    /** A listener added once the component has its size is told of it after the current event. */
    public void addResizeListener(ResizeListener listener)
    {
        resizeListeners.add(listener);
        // An existing size won't pass through setBounds again, so the listener is called once from
        // the event queue.
        if (getWidth() > 0 && getHeight() > 0)
            EventQueue.invokeLater(listener::resize);
    }

    /** Where the frame is drawn: the largest rectangle of its aspect ratio, centred. */
    public Rectangle getPictureBounds()
    {
        BufferedImage image = m_currentImage;
        int w = getWidth(), h = getHeight();
        if (image == null || w <= 0 || h <= 0)
            return new Rectangle(0, 0, w, h);
        // E.g. an 800x600 component and a 1280x720 frame: scale is min(0.625, 0.833) = 0.625,
        // giving 800x450 at (0, 75).
        double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
        int pw = (int) Math.round(image.getWidth() * scale), ph = (int) Math.round(image.getHeight() * scale);
        return new Rectangle((w - pw) / 2, (h - ph) / 2, pw, ph);
    }

    /** Draws over the old picture without clearing it first. */
    @Override
    public void update(Graphics g)
    {
        paint(g);
    }

    @Override
    public void paint(Graphics g)
    {
        if (g == null)
            return;
        // Read once, so a frame swapped in by addImage during painting can't mix two images.
        BufferedImage image = m_currentImage;
        Rectangle r = getPictureBounds();
        int w = getWidth(), h = getHeight();
        g.setColor(getParent() != null ? getParent().getBackground() : Color.GRAY);
        // Only the four margin strips are filled, not the picture area; with update() not
        // clearing, the picture is overwritten in place without a blank flash.
        g.fillRect(0, 0, w, r.y);
        g.fillRect(0, r.y + r.height, w, h - r.y - r.height);
        g.fillRect(0, r.y, r.x, r.height);
        g.fillRect(r.x + r.width, r.y, w - r.x - r.width, r.height);
        if (image == null)
        {
            // With no frame, the picture area is filled with the background too.
            g.fillRect(r.x, r.y, r.width, r.height);
            return;
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, m_paused
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(image, r.x, r.y, r.width, r.height, null);
        if (borderEnabled && borderColor != null)
        {
            g.setColor(borderColor);
            // Minus one because drawRect covers one pixel more than its width and height.
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        }
    }
}
