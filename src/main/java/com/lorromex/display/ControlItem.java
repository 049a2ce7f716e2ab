package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a control bar or menu, read from the skin under its variant: type, background with
 * hover and down looks, size, text with %1.. labels, font. Clicks and drags go to its listeners.
 */
public class ControlItem
{
    private static final Graphics2D METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    final String prefix;
    final DisplayProperties props;
    String type;
    FrameBorder border;
    FrameBorder hoverBorder;
    FrameBorder downBorder;
    Dimension fixedSize;
    Font font;
    Color fontColor;
    String align;
    int padding;
    boolean clickable;
    int width = -1;
    boolean flexible;
    boolean hovered;
    boolean pressed;
    boolean active;
    boolean backgroundShown;
    String[] labels = new String[0];
    ItemPainter2 painter;
    Point point;
    List<ActionHandler> actions = new ArrayList<ActionHandler>();
    List<DragListener> dragListeners = new ArrayList<DragListener>();

    public ControlItem(String variant, DisplayProperties props)
    {
        this.prefix = variant;
        this.props = props;
        refresh();
    }

    /**
     * @return true when the skin defines an item type under variant.
     */
    public static boolean exists(String variant, DisplayProperties props)
    {
        return props.getValue(variant, "type") != null;
    }

    /**
     * Reads the item's skin again, for the display's current state.
     */
    public void refresh()
    {
        type = props.getValue(prefix, "type");
        border = props.getBackgroundImage(prefix);
        hoverBorder = props.getBackgroundImage(prefix + ".hover");
        downBorder = props.getBackgroundImage(prefix + ".down");
        fixedSize = props.getSize(prefix);
        font = props.getFont(prefix);
        fontColor = props.getFontColor(prefix);
        align = props.resolveValue(prefix, "align", "center");
        padding = props.getInteger(prefix, "padding", 4);
        clickable = props.getBoolean(prefix, "clickable", Boolean.TRUE);
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getType()
    {
        return type;
    }

    public FrameBorder getFrameBorder()
    {
        return border;
    }

    /**
     * The skin's size, else the background image's, else the text's; a set width replaces the
     * width.
     */
    public Dimension getSize()
    {
        Dimension d;
        if (fixedSize != null)
        {
            d = new Dimension(fixedSize);
        }
        else if (border != null && border.hasImage())
        {
            d = border.imageSize();
        }
        else
        {
            FontMetrics fm = METRICS.getFontMetrics(font);
            d = new Dimension(fm.stringWidth(getText()) + 2 * padding, fm.getHeight() + 2 * padding);
        }
        if (width >= 0)
        {
            d.width = width;
        }
        return d;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setFlexible(boolean flexible)
    {
        this.flexible = flexible;
    }

    public boolean isFlexible()
    {
        return flexible;
    }

    /**
     * The item's text with the labels put in for %1, %2 ...; without a text, the labels themselves.
     */
    String getText()
    {
        String text = props.getFormattedText(prefix, labels);
        return text != null ? text : String.join(" ", labels);
    }

    public void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    public void setValues(String first, String second)
    {
        setLabels(new String[] { first, second });
    }

    public void setTimerText(String start, String end, String detail)
    {
        setLabels(new String[] { start, end, detail });
    }

    public void setPainter(ItemPainter2 painter)
    {
        this.painter = painter;
    }

    public void addListener(ActionHandler handler)
    {
        actions.add(handler);
    }

    public void addListener(DragListener listener)
    {
        dragListeners.add(listener);
    }

    public void click()
    {
        for (ActionHandler handler : new ArrayList<ActionHandler>(actions))
        {
            handler.activate(this);
        }
    }

    public void drag()
    {
        for (DragListener listener : new ArrayList<DragListener>(dragListeners))
        {
            listener.onDrag(this);
        }
    }

    public boolean isDraggable()
    {
        return !dragListeners.isEmpty();
    }

    public boolean isClickable()
    {
        return clickable;
    }

    public void setHovered(boolean hovered)
    {
        this.hovered = hovered;
    }

    public boolean isHovered()
    {
        return hovered;
    }

    public void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * @return true when the item is drawn with its down look: toggled on, or pressed.
     */
    public boolean isActive()
    {
        return active || pressed;
    }

    public void setPoint(Point point)
    {
        this.point = point;
    }

    public Point getPoint()
    {
        return point;
    }

    /**
     * Set by a painter that drew the item's background itself; the item's own background is then
     * left out.
     */
    public void setBackgroundShown(boolean shown)
    {
        backgroundShown = shown;
    }

    /**
     * Draws the background for the item's look (down when pressed or active, hover, normal), then
     * the painter, then the text.
     */
    public void draw(Graphics g)
    {
        Dimension d = getSize();
        FrameBorder look = (pressed || active) && downBorder != null ? downBorder
                : hovered && hoverBorder != null ? hoverBorder : border;
        if (look != null && !backgroundShown)
        {
            look.paint(g, 0, 0, d.width, d.height);
        }
        if (painter != null)
        {
            painter.paintItem(this, g);
        }
        String text = getText();
        if (text.length() > 0)
        {
            g.setFont(font);
            g.setColor(fontColor);
            FontMetrics fm = g.getFontMetrics();
            int x = align.equalsIgnoreCase("left") ? padding
                    : align.equalsIgnoreCase("right") ? d.width - padding - fm.stringWidth(text)
                    : (d.width - fm.stringWidth(text)) / 2;
            g.drawString(text, x, (d.height - fm.getHeight()) / 2 + fm.getAscent());
        }
    }

    @Override
    public String toString()
    {
        return prefix;
    }
}
