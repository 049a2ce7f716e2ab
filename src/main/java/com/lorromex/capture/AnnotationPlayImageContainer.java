/*
 * Turns a paused frame into a drawing surface. While annotating, presses and drags collect points
 * in frame coordinates, and DrawPositions.refresh redraws the frame with the current mark's
 * annotations plus the shape in progress. A release either stores the finished shape in the
 * current mark and saves the marks, or, after Zoom In, starts a zoom. A popup rebuilt on each
 * trigger changes tool, colour, width and opacity through actionPerformed and offers zoom, resume
 * and exit; zoomTo queues interpolated zoom marks that a Swing timer plays.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.PlayImageContainer;
import com.lorromex.SizeUtil;
import com.lorromex.TimedImage;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.display.DisplayProperties;
import com.lorromex.modify.DrawSettings;
import com.lorromex.modify.DrawShape;
import com.lorromex.modify.ZoomInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.Timer;

/**
 * Shows the paused frame and lets the user draw on it; every finished shape or zoom goes into the
 * list of the current annotation mark, so that playback and export show it.
 */
public class AnnotationPlayImageContainer extends PlayImageContainer
    implements MouseListener, MouseMotionListener, ActionListener
{
    /** A call back into the recorder. */
    public interface Callback
    {
        void invoke();
    }

    /**
     * Resource group for this container's images and texts in DisplayProperties.
     */
    static final String VARIANT = "annotation";
    /**
     * COLORS and COLOR_NAMES match by index, and that index is what the colour menu's command
     * carries.
     */
    static final Color[] COLORS = { Color.red, Color.yellow, Color.green, Color.blue, Color.black, Color.white };
    static final String[] COLOR_NAMES = { "Red", "Yellow", "Green", "Blue", "Black", "White" };
    static final float[] WIDTHS = { 2, 4, 8 };
    static final float[] OPACITIES = { 1f, 0.75f, 0.5f };

    final DisplayProperties prefs;
    final MarkPositions m_marks;
    final Callback m_callback;
    final Callback m_playCallback;
    /**
     * Time of the mark that receives the annotations.
     */
    long m_markPos;
    boolean m_annotating;
    boolean m_captureMouseWhileAnnotating = true;
    BufferedImage m_frame;
    long m_frameTime;
    /**
     * Current zoom rectangle in frame pixels; null shows the whole frame.
     */
    Rectangle m_zoom;
    Rectangle m_zoomDestination;
    List<Mark> m_zoomsToDo = new ArrayList<Mark>();
    /**
     * Non-null while a zoom animation runs; zoomTo and mousePressed ignore input then.
     */
    Timer m_zoomTimer;
    /**
     * Set by Zoom In: the next drag selects a zoom rectangle instead of drawing a shape.
     */
    boolean m_zoomSelect;
    DrawShape m_shapeDraw = DrawShape.free;
    Color m_drawColor = Color.red;
    float m_drawWidth = 4;
    float m_drawOpacity = 1f;
    /**
     * Starts from the default colour, width and opacity. The colour item updates it directly;
     * width and opacity items update it through DrawSettingsActionListener.
     */
    final DrawSettings m_drawSettings = new DrawSettings(m_drawColor, m_drawWidth, m_drawOpacity);
    final DrawPositions m_drawPositions = new DrawPositions();
    Rectangle m_annotatingShowColorRect = new Rectangle(5, 5, 16, 16);
    Rectangle m_annotatingShowToolRect = new Rectangle(26, 5, 16, 16);
    Image m_drawFreeOverlay, m_drawLineOverlay, m_drawOvalOverlay, m_drawBoxOverlay, m_drawFillOverlay, m_drawArrowOverlay;
    final AnnotationOverlayPainter m_overlayPainter;
    JPopupMenu m_popup;
    boolean m_popupExit;
    Timer m_popupExitTimer;
    Cursor m_cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

    public AnnotationPlayImageContainer(DisplayProperties prefs, MarkPositions marks, Callback onExit, Callback onPlay)
    {
        super();
        this.prefs = prefs;
        m_marks = marks;
        m_callback = onExit;
        m_playCallback = onPlay;
        m_drawFreeOverlay = image("tool.free");
        m_drawLineOverlay = image("tool.line");
        m_drawOvalOverlay = image("tool.oval");
        m_drawBoxOverlay = image("tool.box");
        m_drawFillOverlay = image("tool.fill");
        m_drawArrowOverlay = image("tool.arrow");
        m_overlayPainter = new AnnotationOverlayPainter(this, image("watermark"));
    }

    /** The paused frame to draw on; it is shown with the annotations of the current mark. */
    @Override
    public void addImage(TimedImage image)
    {
        m_frame = image != null ? image.getImage() : null;
        m_frameTime = image != null ? image.getTimestamp() : 0L;
        // Redraws at once, so the new frame appears with the mark's annotations.
        m_drawPositions.refresh();
    }

    private Image image(String key)
    {
        // A blank transparent 16×16 image is the default when the key has no image.
        return prefs.getImage(VARIANT, key, new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    private String text(String key, String defaultText)
    {
        return prefs.resolveValue(VARIANT, key, defaultText);
    }

    /** Time of the mark the annotations go into. */
    public void setMarkPosition(long pos)
    {
        m_markPos = pos;
        // Redraws with the annotations of the mark at the new time.
        m_drawPositions.refresh();
    }

    /** The mark at the current position, made and added to the marks when there is none yet. */
    public Mark getCurrentMark()
    {
        Mark mark = m_marks.findMark(m_markPos);
        if (mark == null)
            mark = m_marks.addMark(m_markPos, 0L, new ArrayList());
        return mark;
    }

    public void setAnnotating(boolean annotating)
    {
        // Keeps the mouse listeners from being added twice.
        if (annotating == m_annotating)
            return;
        m_annotating = annotating;
        if (annotating)
        {
            addMouseListener(this);
            addMouseMotionListener(this);
            setCursor(m_cursor);
            setOverlay(m_overlayPainter);
            // With mouse capture on, which is the default, the recorder stops letting clicks
            // through while annotating.
            SizeUtil.setIgnoreMouse(!m_captureMouseWhileAnnotating);
        }
        else
        {
            removeMouseListener(this);
            removeMouseMotionListener(this);
            hidePopup();
            setCursor(Cursor.getDefaultCursor());
            setOverlay(null);
        }
        refresh();
    }

    /** The popup's resume entry: back to the recorder, which goes on recording. */
    public void handlePlayAction()
    {
        hidePopup();
        m_playCallback.invoke();
    }

    /** Animates the view from the current zoom to target (null: the whole frame). */
    public void zoomTo(Rectangle target)
    {
        // Does nothing without a frame or while a zoom is already running.
        if (m_frame == null || m_zoomTimer != null)
            return;
        Rectangle full = new Rectangle(0, 0, m_frame.getWidth(), m_frame.getHeight());
        Rectangle from = m_zoom != null ? m_zoom : full;
        Rectangle to = target != null ? target : full;
        int steps = 8;
        // Eight linear steps with integer division: from 0,0,800,600 to 200,100,400,300, step 4 is
        // 100,50,600,450.
        for (int i = 1; i <= steps; i++)
        {
            Rectangle r = new Rectangle(from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps,
                    from.width + (to.width - from.width) * i / steps, from.height + (to.height - from.height) * i / steps);
            m_zoomsToDo.add(new Mark(m_markPos, 0L, r));
        }
        m_zoomDestination = to;
        // The zoom steps went into the current mark; they are kept once the animation is over.
        m_zoomTimer = new Timer(40, new ZoomAnimationListener(this, m_marks::saveMarks));
        m_zoomTimer.start();
    }

    public void release()
    {
        if (m_zoomTimer != null)
            m_zoomTimer.stop();
        m_zoomTimer = null;
        if (m_popupExitTimer != null)
            m_popupExitTimer.stop();
        setAnnotating(false);
        m_zoomsToDo.clear();
        m_frame = null;
        // super.addImage clears the shown image; this class's addImage would only store null, and
        // refresh returns without drawing.
        super.addImage(null);
    }

    void hidePopup()
    {
        if (m_popup != null)
            m_popup.setVisible(false);
        m_popup = null;
    }

    private ZoomInfo zoomInfo()
    {
        Dimension size = new Dimension(m_frame.getWidth(), m_frame.getHeight());
        return ZoomInfo.create(size, size);
    }

    /** A point of this component in the frame's coordinates, through the zoom. */
    private Point toFrame(Point p)
    {
        Rectangle b = getPictureBounds();
        // Scales from the picture bounds to frame pixels, with Math.max keeping empty bounds from
        // dividing by zero: bounds at x 10 and 400 wide over an 800-pixel frame map x 110 to 200.
        Point inImage = new Point((p.x - b.x) * m_frame.getWidth() / Math.max(1, b.width),
                (p.y - b.y) * m_frame.getHeight() / Math.max(1, b.height));
        return zoomInfo().toSource(inImage, m_zoom);
    }

    public void mousePressed(MouseEvent e)
    {
        // Only a left press on a frame, outside a zoom animation and not a popup trigger, starts a
        // new point list.
        if (maybeShowPopup(e) || m_frame == null || m_zoomTimer != null || e.getButton() != MouseEvent.BUTTON1)
            return;
        m_drawPositions.points.clear();
        m_drawPositions.points.add(toFrame(e.getPoint()));
        m_drawPositions.refresh();
    }

    public void mouseDragged(MouseEvent e)
    {
        // Drags count only after such a press and while no popup is open.
        if (m_drawPositions.points.isEmpty() || m_popup != null)
            return;
        m_drawPositions.points.add(toFrame(e.getPoint()));
        m_drawPositions.refresh();
    }

    public void mouseReleased(MouseEvent e)
    {
        if (maybeShowPopup(e) || m_drawPositions.points.isEmpty())
            return;
        // Points are copied and cleared first, so the final refresh shows no shape in progress.
        List<Point> points = new ArrayList<Point>(m_drawPositions.points);
        m_drawPositions.points.clear();
        // After Zoom In the release picks a rectangle spanning the first and last point. Otherwise
        // the points become a shape of the current tool that stores m_drawSettings.copy(), not the
        // shared settings object the menu keeps changing.
        if (m_zoomSelect)
        {
            m_zoomSelect = false;
            Rectangle r = new Rectangle(points.get(0));
            r.add(points.get(points.size() - 1));
            // Selections of 4 pixels or less in either direction are ignored.
            if (r.width > 4 && r.height > 4)
                zoomTo(zoomInfo().fit(r));
        }
        else
        {
            ((List) getCurrentMark().obj).add(Annotation.createShape(m_shapeDraw, m_drawSettings.copy(), points));
            // The marks are saved after every finished shape.
            m_marks.saveMarks();
            Log.info("Annotation " + m_shapeDraw + " added at " + m_markPos);
        }
        m_drawPositions.refresh();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    private boolean maybeShowPopup(MouseEvent e)
    {
        // Popup triggers come on press on some platforms and on release on others, so both
        // handlers ask here first; true makes them stop.
        if (!e.isPopupTrigger())
            return false;
        // A stroke in progress is dropped when the menu opens.
        m_drawPositions.points.clear();
        m_popupExit = false;
        // Rebuilt on every trigger, so the radio selections and Zoom Out match the current
        // settings.
        m_popup = buildPopup();
        m_popup.addPopupMenuListener(new AnnotationPopupListener(this));
        setCursor(Cursor.getDefaultCursor());
        m_popup.show(this, e.getX(), e.getY());
        return true;
    }

    private JPopupMenu buildPopup()
    {
        JPopupMenu popup = new JPopupMenu();
        // This component is heavyweight, so the menu must be too to show over it.
        popup.setLightWeightPopupEnabled(false);
        JMenu tools = new JMenu(text("menu.tool", "Tool"));
        ButtonGroup group = new ButtonGroup();
        for (DrawShape shape : DrawShape.values())
            addItem(tools, group, text("menu.tool." + shape, shape.name()), "shape:" + shape, shape == m_shapeDraw, null);
        popup.add(tools);
        JMenu colors = new JMenu(text("menu.color", "Colour"));
        group = new ButtonGroup();
        for (int i = 0; i < COLORS.length; i++)
            addItem(colors, group, text("menu.color." + i, COLOR_NAMES[i]), "color:" + i, COLORS[i].equals(m_drawColor), null);
        popup.add(colors);
        DrawSettingsActionListener settingsListener = new DrawSettingsActionListener(this, m_drawSettings);
        JMenu widths = new JMenu(text("menu.width", "Width"));
        group = new ButtonGroup();
        // Commands carry the float's text, e.g. width:4.0, which actionPerformed parses back.
        for (float w : WIDTHS)
            addItem(widths, group, (int) w + " px", "width:" + w, w == m_drawWidth, settingsListener);
        popup.add(widths);
        JMenu opacities = new JMenu(text("menu.opacity", "Opacity"));
        group = new ButtonGroup();
        for (float o : OPACITIES)
            addItem(opacities, group, Math.round(o * 100) + "%", "opacity:" + o, o == m_drawOpacity, settingsListener);
        popup.add(opacities);
        popup.addSeparator();
        addItem(popup, null, text("menu.zoomin", "Zoom In"), "zoomin", false, null);
        addItem(popup, null, text("menu.zoomout", "Zoom Out"), "zoomout", false, null).setEnabled(m_zoom != null);
        popup.addSeparator();
        JMenuItem play = new JMenuItem(text("menu.resume", "Resume Recording"));
        play.addActionListener(new AnnotationPlayActionListener(this));
        popup.add(play);
        JMenuItem exit = new JMenuItem(text("menu.exit", "Exit Annotation"));
        exit.addActionListener(new PopupExitListener(this));
        popup.add(exit);
        return popup;
    }

    /**
     * A button fires its last added listener first, so the value is set here before extra (the
     * DrawSettingsActionListener) copies it.
     */
    private JMenuItem addItem(java.awt.Container menu, ButtonGroup group, String label, String command, boolean selected, ActionListener extra)
    {
        JMenuItem item = group == null ? new JMenuItem(label) : new JRadioButtonMenuItem(label, selected);
        if (group != null)
            group.add(item);
        item.setActionCommand(command);
        if (extra != null)
            item.addActionListener(extra);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Commands without a colon keep their whole text, since indexOf returns -1 and
        // substring(0) is the full string.
        String value = command.substring(command.indexOf(':') + 1);
        if (command.startsWith("shape:"))
            m_shapeDraw = DrawShape.valueOf(value);
        else if (command.startsWith("color:"))
        {
            m_drawColor = COLORS[Integer.parseInt(value)];
            m_drawSettings.setColor(m_drawColor);
        }
        else if (command.startsWith("width:"))
            m_drawWidth = Float.parseFloat(value);
        else if (command.startsWith("opacity:"))
            m_drawOpacity = Float.parseFloat(value);
        else if (command.equals("zoomin"))
            m_zoomSelect = true;
        else if (command.equals("zoomout"))
            zoomTo(null);
        refresh();
    }

    /**
     * The points of the shape being drawn; refresh shows the frame with the current mark's shapes
     * and this one.
     */
    final class DrawPositions
    {
        final List<Point> points = new ArrayList<Point>();

        void refresh()
        {
            if (m_frame == null)
                return;
            // A fresh image for each redraw, so earlier shapes in progress never build up on
            // m_frame.
            BufferedImage image = new BufferedImage(m_frame.getWidth(), m_frame.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.drawImage(m_frame, 0, 0, null);
            Mark mark = m_marks.findMark(m_markPos);
            for (Object o : mark == null ? new ArrayList() : (List) mark.obj)
            {
                // Each annotation paints on its own Graphics copy, so its stroke, colour and
                // transforms do not carry over to the next one.
                Graphics2D g2 = (Graphics2D) g.create();
                ((Annotation) o).paint(g2);
                g2.dispose();
            }
            if (!points.isEmpty())
            {
                if (m_zoomSelect)
                {
                    Rectangle r = new Rectangle(points.get(0));
                    r.add(points.get(points.size() - 1));
                    g.setColor(Color.white);
                    // The zoom selection shows as a dashed white rectangle, 4 pixels on and 4 off.
                    g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
                else
                {
                    m_drawSettings.apply(g);
                    m_shapeDraw.draw(g, points);
                }
            }
            g.dispose();
            // Goes straight to the base class; this class's addImage would call refresh again
            // without end.
            AnnotationPlayImageContainer.super.addImage(new TimedImage(image, m_frameTime));
        }
    }
}
