package com.lorromex;

import com.lorromex.modify.DrawSettings;
import com.lorromex.modify.DrawShape;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One drawing on a recording (a shape with its pen) or one zoom, kept in an annotation mark. */
public class Annotation implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final DrawShape shape;
    private final DrawSettings style;
    private final List<Point> points;
    private final Rectangle zoom;

    private Annotation(DrawShape shape, DrawSettings style, List<Point> points, Rectangle zoom)
    {
        this.shape = shape;
        this.style = style;
        this.points = points;
        this.zoom = zoom;
    }

    public static Annotation createZoom(Rectangle zoom)
    {
        return new Annotation(null, null, null, new Rectangle(zoom));
    }

    public static Annotation createShape(DrawShape shape, DrawSettings style, List<Point> points)
    {
        List<Point> copy = new ArrayList<Point>();
        for (Point p : points)
            copy.add(new Point(p));
        return new Annotation(shape, style.copy(), copy, null);
    }

    /** The zoomed part of the frame; null for a shape. */
    public Rectangle getZoom()
    {
        return zoom;
    }

    public void paint(Graphics2D g)
    {
        if (shape == null)
            return;
        style.apply(g);
        shape.draw(g, points);
    }
}
