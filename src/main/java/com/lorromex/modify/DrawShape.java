package com.lorromex.modify;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/** The annotation drawing tools; each draws itself from the points the mouse went through. */
public enum DrawShape
{
    free, line, oval, box, fill, arrow;

    /** Draws with the graphics' current style; all tools but free use the first and last point. */
    public void draw(Graphics2D g, List<Point> points)
    {
        if (points.isEmpty())
            return;
        Point a = points.get(0);
        Point b = points.get(points.size() - 1);
        Rectangle r = new Rectangle(a);
        r.add(b);
        switch (this)
        {
        case free:
            for (int i = 1; i < points.size(); i++)
                g.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
            if (points.size() == 1)
                g.drawLine(a.x, a.y, a.x, a.y);
            break;
        case line:
            g.drawLine(a.x, a.y, b.x, b.y);
            break;
        case oval:
            g.drawOval(r.x, r.y, r.width, r.height);
            break;
        case box:
            g.drawRect(r.x, r.y, r.width, r.height);
            break;
        case fill:
            g.fillRect(r.x, r.y, r.width, r.height);
            break;
        case arrow:
            g.drawLine(a.x, a.y, b.x, b.y);
            double angle = Math.atan2(b.y - a.y, b.x - a.x);
            // The head grows with the stroke width, 12 px at the least.
            float width = g.getStroke() instanceof BasicStroke ? ((BasicStroke) g.getStroke()).getLineWidth() : 1;
            double head = Math.max(12, 4 * width);
            for (double side : new double[] { Math.PI * 5 / 6, -Math.PI * 5 / 6 })
                g.drawLine(b.x, b.y, (int) Math.round(b.x + head * Math.cos(angle + side)),
                        (int) Math.round(b.y + head * Math.sin(angle + side)));
            break;
        }
    }
}
