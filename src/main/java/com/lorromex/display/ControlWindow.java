/*
 * Wraps an undecorated, always-on-top AWT window that is created lazily. Size, location, cursor
 * and key listeners are held here and applied when open() makes the peer, so setters work before
 * and after it exists. Both peer classes hand painting to paintWindow, which buffers the
 * background plus the overridable paintContent. A press that is not an item drag records the press
 * point and calls onStart, each drag step may move the window and calls onEnd, and release calls
 * onResume. ResizeRect.Direction holds the edge arithmetic that CaptureFrame uses for its handles.
 */
package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Undecorated, always-on-top window painted from a FrameBorder and paintContent. Dragging it moves
 * it; press, drag and release go to its RecordListener. Its AWT peer is a PaintedDialog (a
 * focusable Dialog) or, when floating, a PaintedWindow (a Window).
 */
public class ControlWindow implements MouseListener, MouseMotionListener
{
    final Frame owner;
    final FrameBorder background;
    /**
     * Null until open() and again after dispose().
     */
    Window peer;
    Dimension size;
    Point location;
    boolean floating;
    boolean shown;
    boolean draggable = true;
    boolean itemDragging;
    /**
     * Passed to the listener as its resizing argument.
     */
    boolean resizeHandle;
    /**
     * Offset of the press inside the window; null when no window drag is under way.
     */
    Point pressPoint;
    /**
     * Last screen position of the mouse, set on press, drag and release; listeners read it in
     * their callbacks.
     */
    Point mouseScreen;
    Cursor cursor = Cursor.getDefaultCursor();
    RecordListener recordListener;
    /**
     * Kept so they can be added to a peer that is created later.
     */
    List<KeyListener> keyListeners = new ArrayList<KeyListener>();

    public ControlWindow(Frame owner, Dimension size, Point location, FrameBorder background)
    {
        this.owner = owner;
        this.size = new Dimension(size);
        this.location = new Point(location);
        this.background = background;
    }

    public ControlWindow(Frame owner, Point location, FrameBorder background)
    {
        // Sized by the background image when there is one, else 1x1.
        this(owner, background != null && background.hasImage() ? background.imageSize() : new Dimension(1, 1),
                location, background);
    }

    /**
     * Creates the peer. Floating windows get a Window that never takes the focus.
     */
    public void open()
    {
        // open() runs once per peer; setShown and getWindow call it freely.
        if (peer != null)
        {
            return;
        }
        if (floating)
        {
            peer = new PaintedWindow(this, owner);
        }
        else
        {
            Dialog dialog = new PaintedDialog(this, owner);
            dialog.setUndecorated(true);
            dialog.setResizable(false);
            peer = dialog;
        }
        // Floating windows never take the focus; dialogs can.
        peer.setFocusableWindowState(!floating);
        peer.setAlwaysOnTop(true);
        peer.setBounds(new Rectangle(location, size));
        peer.setCursor(cursor);
        peer.addMouseListener(this);
        peer.addMouseMotionListener(this);
        for (KeyListener listener : keyListeners)
        {
            peer.addKeyListener(listener);
        }
    }

    public void setFloating(boolean floating)
    {
        this.floating = floating;
    }

    public void setShown(boolean shown)
    {
        this.shown = shown;
        if (shown)
        {
            open();
            // Bounds are applied again on every show, so the window appears where the stored
            // location and size say.
            peer.setBounds(new Rectangle(location, size));
            peer.setVisible(true);
        }
        else if (peer != null)
        {
            // Hiding keeps the peer; only dispose() releases it.
            peer.setVisible(false);
        }
    }

    public boolean isShown()
    {
        return shown;
    }

    public boolean isReady()
    {
        // Unlike isShown, which is only the requested state, this needs a peer that is actually on
        // screen.
        return peer != null && peer.isShowing();
    }

    public Point getWindowLocation()
    {
        return new Point(location);
    }

    public void setWindowLocation(Point location)
    {
        this.location = new Point(location);
        if (peer != null)
        {
            peer.setLocation(location);
        }
    }

    public Dimension getWindowSize()
    {
        return new Dimension(size);
    }

    public int getWindowWidth()
    {
        return size.width;
    }

    public int getWindowHeight()
    {
        return size.height;
    }

    public void setWindowSize(int width, int height)
    {
        size = new Dimension(width, height);
        if (peer != null)
        {
            peer.setSize(size);
        }
    }

    /**
     * Applies the current size and location to the peer and repaints it.
     */
    public void refresh()
    {
        if (peer != null)
        {
            peer.setBounds(new Rectangle(location, size));
            peer.repaint();
        }
    }

    public void repaintWindow()
    {
        if (peer != null)
        {
            peer.repaint();
        }
    }

    public void repaintArea(int x, int y, int width, int height)
    {
        if (peer != null)
        {
            peer.repaint(x, y, width, height);
        }
    }

    public Window getWindow()
    {
        // Creates the peer if needed, even for a window that is not shown.
        open();
        return peer;
    }

    public Component getCanvas()
    {
        return getWindow();
    }

    public void addKeyListener(KeyListener listener)
    {
        keyListeners.add(listener);
        // Also stored, so open() adds it to a peer created after dispose().
        if (peer != null)
        {
            peer.addKeyListener(listener);
        }
    }

    public Cursor getWindowCursor()
    {
        return cursor;
    }

    public void setWindowCursor(Cursor cursor)
    {
        this.cursor = cursor;
        if (peer != null)
        {
            peer.setCursor(cursor);
        }
    }

    /**
     * An inactive window gives up its place on top, so the windows being dragged stay above it.
     */
    public void setActive(boolean active)
    {
        if (peer != null)
        {
            // Dropping always-on-top lets other always-on-top windows stay above this one.
            peer.setAlwaysOnTop(active);
            if (active)
            {
                peer.toFront();
            }
        }
    }

    public void setSelectionMode(boolean selectionMode)
    {
        setWindowCursor(Cursor.getPredefinedCursor(selectionMode ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void setItemDragging(boolean itemDragging)
    {
        this.itemDragging = itemDragging;
    }

    public void setDraggable(boolean draggable)
    {
        this.draggable = draggable;
    }

    public void setRecordListener(RecordListener listener)
    {
        recordListener = listener;
    }

    public void dispose()
    {
        // A later setShown(true) or getWindow() builds a fresh peer from the stored state.
        shown = false;
        if (peer != null)
        {
            peer.dispose();
            peer = null;
        }
    }

    /**
     * Paints the background and the content into an off-screen image, then copies it at once.
     */
    public void paintWindow(Graphics g)
    {
        // At least 1x1, since BufferedImage rejects a zero width or height.
        BufferedImage buffer = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D bg = buffer.createGraphics();
        if (background != null)
        {
            background.paint(bg, 0, 0, size.width, size.height);
        }
        paintContent(bg);
        bg.dispose();
        // One copy of the finished image avoids showing a half-drawn window.
        g.drawImage(buffer, 0, 0, null);
    }

    /**
     * Empty hook; subclasses draw their content here over the background.
     */
    public void paintContent(Graphics g)
    {
    }

    /**
     * A press on the window itself (not on an item being pressed) starts a drag of the window.
     */
    public void mousePressed(MouseEvent e)
    {
        // While an item is being dragged, pressPoint stays null, so the drag and release that
        // follow are ignored too.
        pressPoint = itemDragging ? null : e.getPoint();
        mouseScreen = e.getLocationOnScreen();
        if (recordListener != null && pressPoint != null)
        {
            recordListener.onStart(this, resizeHandle);
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        mouseScreen = e.getLocationOnScreen();
        if (pressPoint == null || itemDragging)
        {
            return;
        }
        if (draggable)
        {
            // Keeps the press point under the cursor: pressed at (10,5), mouse now at (300,200),
            // window moves to (290,195).
            setWindowLocation(new Point(mouseScreen.x - pressPoint.x, mouseScreen.y - pressPoint.y));
        }
        if (recordListener != null)
        {
            // Called on every drag step, not only at the end.
            recordListener.onEnd(this, resizeHandle);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        mouseScreen = e.getLocationOnScreen();
        if (recordListener != null && pressPoint != null)
        {
            recordListener.onResume(this, resizeHandle);
        }
        // Cleared so further drags without a new press do nothing.
        pressPoint = null;
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Resize geometry: the edges of a rectangle that a handle moves.
     */
    public static class ResizeRect
    {
        public enum Axis
        {
            X, Y
        }

        public enum Direction
        {
            /**
             * Flags are given as west, east, north, south.
             */
            NORTH_WEST(true, false, true, false), NORTH(false, false, true, false),
            NORTH_EAST(false, true, true, false), EAST(false, true, false, false),
            SOUTH_EAST(false, true, false, true), SOUTH(false, false, false, true),
            SOUTH_WEST(true, false, false, true), WEST(true, false, false, false);

            final boolean west, east, north, south;

            Direction(boolean west, boolean east, boolean north, boolean south)
            {
                this.west = west;
                this.east = east;
                this.north = north;
                this.south = south;
            }

            /**
             * Moves this direction's edges of start by dx, dy, keeping at least min in each axis.
             */
            Rectangle apply(Rectangle start, int dx, int dy, Dimension min)
            {
                Rectangle r = new Rectangle(start);
                if (west)
                {
                    // The west edge can't come closer than min to the east edge. From
                    // (100,50,200,100) with min 64, dx=180 becomes 136: x=236, width=64, right
                    // edge still 300.
                    dx = Math.min(dx, start.width - min.width);
                    r.x += dx;
                    r.width -= dx;
                }
                else if (east)
                {
                    // An east drag changes only the width; x stays.
                    r.width = Math.max(min.width, start.width + dx);
                }
                if (north)
                {
                    // Same rule vertically: the south edge stays fixed while the north edge moves.
                    dy = Math.min(dy, start.height - min.height);
                    r.y += dy;
                    r.height -= dy;
                }
                else if (south)
                {
                    r.height = Math.max(min.height, start.height + dy);
                }
                return r;
            }
        }
    }

    /**
     * A Dialog whose painting is handed entirely to the ControlWindow.
     */
    static class PaintedDialog extends Dialog
    {
        final ControlWindow window;

        PaintedDialog( ControlWindow controlwindow, Frame frame )
        {
            super( frame );
            window = controlwindow;
        }

        /**
         * Overriding update skips AWT's default clearing of the background before painting.
         */
        @Override
        public void update( Graphics g )
        {
            // update draws only while showing; paint always draws.
            if(isShowing())
                window.paintWindow(g);
        }

        @Override
        public void paint( Graphics g )
        {
            window.paintWindow( g );
        }
    }

    /**
     * A Window whose painting is handed entirely to the ControlWindow.
     */
    static class PaintedWindow extends Window
    {
        final ControlWindow window;

        PaintedWindow( ControlWindow controlwindow, Frame frame )
        {
            super( frame );
            window = controlwindow;
        }

        /**
         * Overriding update skips AWT's default clearing of the background before painting.
         */
        @Override
        public void update( Graphics g )
        {
            // update draws only while showing; paint always draws.
            if(isShowing())
                window.paintWindow(g);
        }

        @Override
        public void paint( Graphics g )
        {
            window.paintWindow( g );
        }
    }
}
