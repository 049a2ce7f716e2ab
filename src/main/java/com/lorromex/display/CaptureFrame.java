/*
 * Shows the capture area as four border windows just outside the rectangle and eight resize
 * handles, all floating ControlWindows that report press, drag and release to one shared
 * broadcaster. The frame is itself one of the listeners. In setup state, a press on one of its own
 * windows saves the starting rectangle and mouse point. Each drag step rebuilds the rectangle from
 * the total mouse offset and lays out every window again, and release ends the drag. The windows
 * are visible only while shown and not hidden, and the handles only when resizable; a
 * StateListener keeps the size label in step with the display state.
 */
package com.lorromex.display;

import com.lorromex.display.ControlWindow.ResizeRect.Direction;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The capture rectangle on screen: a border just outside the area and eight resize handles, each a
 * ControlWindow. In setup, dragging the border moves the area and dragging a handle resizes it;
 * press, drag and release reach the RecordListeners.
 */
public class CaptureFrame implements RecordListener
{
    /**
     * Indexed by Direction.ordinal(), so this order must follow the enum's declaration order, from
     * NORTH_WEST round to WEST.
     */
    private static final int[] CURSORS = { Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
            Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
            Cursor.W_RESIZE_CURSOR };

    final Frame owner;
    final ScreencastFrameDisplayProperties stateSource;
    final boolean resizable;
    final Dimension maxSize;
    final int lineWidth;
    final int handleSize;
    final Dimension minSize;
    /**
     * Always a private copy: the constructor, setCaptureRect and getCaptureRect all copy, so the
     * windows can't drift from it without a layout().
     */
    Rectangle captureRect;
    /**
     * shown is false for full screen; hidden is the user's toggle; busy marks a drag that began in
     * setup state.
     */
    boolean shown;
    boolean hidden;
    boolean busy;
    boolean holdFocus;
    /**
     * Saved at press; every drag step measures from these, not from the last step, so the minimum
     * and maximum clamps always start from the original area.
     */
    Rectangle dragRect;
    Point dragMouse;
    List<RecordListener> listeners = new ArrayList<RecordListener>();
    final RecordListener broadcaster = new ListenerBroadcaster(this);
    ControlWindow selectionWindow;
    ControlWindow controlWindow;
    final List<ControlWindow> edges = new ArrayList<ControlWindow>();
    /**
     * Insertion order follows Direction.values(), which the constructor relies on when it names
     * the handles by position.
     */
    final Map<ControlWindow, Direction> handles = new LinkedHashMap<ControlWindow, Direction>();
    ControlWindow topLeftHandle, topHandle, topRightHandle, rightHandle, bottomRightHandle, bottomHandle,
            bottomLeftHandle, leftHandle;
    final PaintingOverlay sizeLabel;
    final StateListener labelState;

    /**
     * @param captureRect the area to record; null or the whole screen means full screen, where the
     *            rectangle is not shown.
     * @param maxSize the largest area allowed, or null for no limit.
     */
    public CaptureFrame(Frame owner, ScreencastFrameDisplayProperties prefs, Rectangle captureRect, boolean resizable,
            Dimension maxSize)
    {
        this.owner = owner;
        this.stateSource = prefs;
        this.resizable = resizable;
        this.maxSize = maxSize;
        // Defaults are a 3-pixel line and a 64x64 smallest area; the handle is square, sized by
        // its image's width.
        lineWidth = prefs.getInteger("captureframe", "linewidth", 3);
        int min = prefs.getInteger("captureframe", "minsize", 64);
        minSize = new Dimension(min, min);
        FrameBorder border = prefs.getBackground("captureframe", true);
        FrameBorder handle = prefs.getBackground("captureframe.handle", true);
        handleSize = handle.imageSize().width;
        Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        this.captureRect = captureRect == null ? screen : new Rectangle(captureRect);
        // Order matters: layout() gives these four the top, bottom, left and right bounds by
        // index.
        for (int i = 0; i < 4; i++)
        {
            ControlWindow edge = newWindow(border, Cursor.MOVE_CURSOR);
            edges.add(edge);
        }
        for (Direction direction : Direction.values())
        {
            ControlWindow w = newWindow(handle, CURSORS[direction.ordinal()]);
            w.resizeHandle = true;
            handles.put(w, direction);
        }
        // Positions 0 to 7 match NORTH_WEST, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH,
        // SOUTH_WEST, WEST.
        List<ControlWindow> h = new ArrayList<ControlWindow>(handles.keySet());
        topLeftHandle = h.get(0);
        topHandle = h.get(1);
        topRightHandle = h.get(2);
        rightHandle = h.get(3);
        bottomRightHandle = h.get(4);
        bottomHandle = h.get(5);
        bottomLeftHandle = h.get(6);
        leftHandle = h.get(7);

        ControlItem label = new ControlItem("captureframe.sizelabel", prefs);
        sizeLabel = new PaintingOverlay(this, owner, new Point(0, 0), null, label);
        sizeLabel.setFloating(true);
        sizeLabel.setDraggable(false);

        listeners.add(this);
        listeners.add(new ToolbarFocusAdapter(this));
        RecordListener positioner = new PopupPositioner2(this, label, prefs.getInteger("captureframe", "sizelabel.margin", 4));
        // Called once with the current state so the label starts in step with it instead of
        // waiting for the first change.
        labelState = new StateListener(this, positioner);
        prefs.addListener(labelState);
        labelState.onStateChanged((ScreencastFrameDisplay.State) prefs.getState());

        layout();
        // An area equal to the whole screen, including a null argument, leaves the rectangle
        // hidden.
        setShown(!this.captureRect.equals(screen));
    }

    private ControlWindow newWindow(FrameBorder background, int cursor)
    {
        // The 1x1 size is a placeholder until layout() places the window.
        ControlWindow w = new ControlWindow(owner, new Dimension(1, 1), new Point(0, 0), background);
        w.setFloating(true);
        // Not draggable, so a drag only reports to the broadcaster and the window itself stays put
        // until layout() moves it.
        w.setDraggable(false);
        w.setWindowCursor(Cursor.getPredefinedCursor(cursor));
        w.setRecordListener(broadcaster);
        return w;
    }

    /**
     * Places the border windows around the area, outside it, and the handles at its corners and
     * edge middles.
     */
    private void layout()
    {
        int x = captureRect.x, y = captureRect.y, w = captureRect.width, h = captureRect.height, lw = lineWidth;
        // Top and bottom run across the corners. For x=100, y=50, w=200, h=100, lw=3: top
        // (97,47,206,3), bottom (97,150,206,3), left (97,50,3,100), right (300,50,3,100).
        Rectangle[] bounds = { new Rectangle(x - lw, y - lw, w + 2 * lw, lw), new Rectangle(x - lw, y + h, w + 2 * lw, lw),
                new Rectangle(x - lw, y, lw, h), new Rectangle(x + w, y, lw, h) };
        for (int i = 0; i < 4; i++)
        {
            place(edges.get(i), bounds[i]);
        }
        int hs = handleSize;
        for (Map.Entry<ControlWindow, Direction> entry : handles.entrySet())
        {
            Direction d = entry.getValue();
            // West and north handles sit fully outside the area, east and south start at its far
            // edge, the others are centred. With hs=10 and the area above, NORTH lands at
            // (195,40).
            int hx = d.west ? x - hs : d.east ? x + w : x + w / 2 - hs / 2;
            int hy = d.north ? y - hs : d.south ? y + h : y + h / 2 - hs / 2;
            place(entry.getKey(), new Rectangle(hx, hy, hs, hs));
        }
    }

    private void place(ControlWindow window, Rectangle bounds)
    {
        window.setWindowLocation(bounds.getLocation());
        window.setWindowSize(bounds.width, bounds.height);
        window.refresh();
    }

    private void updateWindows()
    {
        boolean visible = shown && !hidden;
        for (ControlWindow edge : edges)
        {
            edge.setShown(visible);
        }
        for (ControlWindow handle : handles.keySet())
        {
            handle.setShown(visible && resizable);
        }
        // The label is only hidden here; this method never shows it.
        if (!visible)
        {
            sizeLabel.setShown(false);
        }
    }

    public Rectangle getCaptureRect()
    {
        return new Rectangle(captureRect);
    }

    public void setCaptureRect(Rectangle rect)
    {
        // No clamping here: the area can be put partly off screen or beyond maxSize.
        captureRect = new Rectangle(rect);
        layout();
    }

    /**
     * Gives the area a new size around the same centre, kept on the screen. The screen size means
     * full screen: the whole screen is recorded and the rectangle is hidden.
     */
    public void setCaptureSize(Dimension size)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if (size.equals(screen))
        {
            setCaptureRect(new Rectangle(screen));
            setShown(false);
            return;
        }
        // Keeps the centre, then clamps into the screen. Area (100,50,200,100) given 400x300: x=0,
        // y=-50, clamped to y=0. A width larger than the screen gives x=0.
        Rectangle r = new Rectangle(captureRect.x + (captureRect.width - size.width) / 2,
                captureRect.y + (captureRect.height - size.height) / 2, size.width, size.height);
        r.x = Math.max(0, Math.min(r.x, screen.width - r.width));
        r.y = Math.max(0, Math.min(r.y, screen.height - r.height));
        setCaptureRect(r);
        setShown(true);
    }

    public int getLineWidth()
    {
        return lineWidth;
    }

    public boolean isShown()
    {
        return shown;
    }

    public void setShown(boolean shown)
    {
        this.shown = shown;
        updateWindows();
    }

    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * The user's "hide box" toggle: the rectangle's windows go away, the area stays.
     */
    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
        updateWindows();
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public Dimension getMaxSize()
    {
        return maxSize;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public void setControlWindow(ControlWindow window)
    {
        controlWindow = window;
        window.setRecordListener(broadcaster);
    }

    public void addRecordListener(RecordListener listener)
    {
        listeners.add(listener);
    }

    public void removeRecordListener(RecordListener listener)
    {
        listeners.remove(listener);
    }

    boolean canFocus()
    {
        return controlWindow != null && controlWindow.isShown();
    }

    /**
     * Brings the rectangle's windows to the front, then the control window.
     */
    void bringPanels()
    {
        for (ControlWindow edge : edges)
        {
            // isReady is checked because getWindow() would otherwise create a peer for a window
            // that was never shown.
            if (edge.isReady())
            {
                edge.getWindow().toFront();
            }
        }
        for (ControlWindow handle : handles.keySet())
        {
            if (handle.isReady())
            {
                handle.getWindow().toFront();
            }
        }
    }

    public void dispose()
    {
        // Removed first so a later state change can't reach a disposed label; the control window
        // is not disposed here.
        stateSource.removeListener(labelState);
        for (ControlWindow edge : edges)
        {
            edge.dispose();
        }
        for (ControlWindow handle : handles.keySet())
        {
            handle.dispose();
        }
        sizeLabel.dispose();
    }

    private boolean isOwn(ControlWindow window)
    {
        // The broadcaster also carries events from the control window; only these windows move the
        // area.
        return edges.contains(window) || handles.containsKey(window);
    }

    public void onStart(ControlWindow window, boolean resizing)
    {
        if (isOwn(window) && stateSource.getState() == ScreencastFrameDisplay.State.setup)
        {
            busy = true;
            dragRect = new Rectangle(captureRect);
            // ControlWindow sets mouseScreen before calling onStart, so this is the press
            // position.
            dragMouse = window.mouseScreen;
        }
    }

    /**
     * A drag step: a handle moves its edges of the area, the border moves the whole area.
     */
    public void onEnd(ControlWindow window, boolean resizing)
    {
        // A press outside setup state never set busy, so its drag steps do nothing.
        if (!busy || !isOwn(window))
        {
            return;
        }
        int dx = window.mouseScreen.x - dragMouse.x;
        int dy = window.mouseScreen.y - dragMouse.y;
        Rectangle r;
        if (resizing)
        {
            // resizing is true only for handles, whose resizeHandle flag is set.
            Direction d = handles.get(window);
            r = d.apply(dragRect, dx, dy, minSize);
            if (maxSize != null)
            {
                // Over the limit, a west handle keeps the east edge fixed. From (100,50,200,100),
                // max width 250, NORTH_WEST dragged dx=-80: apply gives x=20, width=280, then
                // x=50, width=250, right edge still 300.
                if (r.width > maxSize.width)
                {
                    r.x = d.west ? r.x + r.width - maxSize.width : r.x;
                    r.width = maxSize.width;
                }
                if (r.height > maxSize.height)
                {
                    r.y = d.north ? r.y + r.height - maxSize.height : r.y;
                    r.height = maxSize.height;
                }
            }
        }
        else
        {
            // A move keeps the size and is not clamped to the screen.
            r = new Rectangle(dragRect);
            r.translate(dx, dy);
        }
        setCaptureRect(r);
    }

    public void onResume(ControlWindow window, boolean resizing)
    {
        if (isOwn(window))
        {
            busy = false;
        }
    }
}
