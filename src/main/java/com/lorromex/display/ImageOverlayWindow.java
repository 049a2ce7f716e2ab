package com.lorromex.display;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JWindow;

/**
 * An undecorated, always-on-top window showing pictures on its canvas. The user moves it by
 * dragging; constrainBounds keeps it on the screen while dragged.
 */
public class ImageOverlayWindow
{
    private final JWindow window;
    private final Canvas canvas;
    /**
     * Drawn over each picture renderImage shows.
     */
    protected Image overlayImage;
    private BufferedImage lastImage;
    /** Where in the window the drag took hold, and the mouse position on screen. */
    private Point grab;
    private Point anchor;

    public ImageOverlayWindow(Frame owner, Point location, Dimension size)
    {
        window = new JWindow(owner);
        window.setAlwaysOnTop(true);
        window.setFocusableWindowState(false);
        canvas = new Canvas()
        {
            @Override
            public void paint(Graphics g)
            {
                if (lastImage != null)
                    draw(g, lastImage);
            }
        };
        canvas.setSize(size);
        window.add(canvas);
        window.setSize(size);
        window.setLocation(location);
        MouseAdapter drag = new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                grab = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                if (grab == null)
                    return;
                anchor = e.getLocationOnScreen();
                Point offset = new Point(grab);
                constrainBounds(Toolkit.getDefaultToolkit().getScreenSize(), offset, getOverlaySize());
                window.setLocation(anchor.x - offset.x, anchor.y - offset.y);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                grab = null;
            }
        };
        canvas.addMouseListener(drag);
        canvas.addMouseMotionListener(drag);
    }

    /**
     * Adjusts the grab offset (the window sits at the anchor point less the offset) so the window
     * stays on a screen of frameSize.
     */
    protected void constrainBounds(Dimension frameSize, Point location, Dimension size)
    {
        location.x = Math.max(anchor.x - (frameSize.width - size.width), Math.min(anchor.x, location.x));
        location.y = Math.max(anchor.y - (frameSize.height - size.height), Math.min(anchor.y, location.y));
    }

    /**
     * The mouse position on screen during a drag.
     */
    protected Point getAnchorPoint()
    {
        return new Point(anchor);
    }

    /**
     * Moves the window; null leaves it where it is.
     */
    public void setOverlayLocation(Point location)
    {
        if (location != null)
            window.setLocation(location);
    }

    public Point getOverlayLocation()
    {
        return window.getLocation();
    }

    public Dimension getOverlaySize()
    {
        return window.getSize();
    }

    public int getOverlayWidth()
    {
        return window.getWidth();
    }

    public int getOverlayHeight()
    {
        return window.getHeight();
    }

    public Component getCanvas()
    {
        return canvas;
    }

    public int getCanvasWidth()
    {
        return canvas.getWidth();
    }

    public int getCanvasHeight()
    {
        return canvas.getHeight();
    }

    public boolean isShown()
    {
        return window.isVisible();
    }

    public void setShown(boolean shown)
    {
        window.setVisible(shown);
    }

    /**
     * Shows the picture scaled to the canvas, with overlayImage over it.
     */
    public void renderImage(BufferedImage image)
    {
        lastImage = image;
        Graphics g = canvas.getGraphics();
        if (g == null)
            return;
        draw(g, image);
        g.dispose();
    }

    private void draw(Graphics g, BufferedImage image)
    {
        g.drawImage(image, 0, 0, canvas.getWidth(), canvas.getHeight(), null);
        if (overlayImage != null)
            g.drawImage(overlayImage, 0, 0, null);
    }

    public void dispose()
    {
        window.dispose();
    }
}
