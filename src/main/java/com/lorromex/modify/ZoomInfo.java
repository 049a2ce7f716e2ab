package com.lorromex.modify;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/** Sizes of a zoom: the source frame and the view it is shown in. */
public class ZoomInfo
{
    final Dimension src;
    final Dimension dst;

    private ZoomInfo(Dimension src, Dimension dst)
    {
        this.src = src;
        this.dst = dst;
    }

    public static ZoomInfo create(Dimension src, Dimension dst)
    {
        return new ZoomInfo(new Dimension(src), new Dimension(dst));
    }

    /** Grows r to the view's aspect ratio about its centre and keeps it inside the source frame. */
    public Rectangle fit(Rectangle r)
    {
        double aspect = (double) dst.width / dst.height;
        int w = Math.max(r.width, (int) Math.round(r.height * aspect));
        int h = Math.max(r.height, (int) Math.round(w / aspect));
        w = Math.min(w, src.width);
        h = Math.min(h, src.height);
        int x = Math.max(0, Math.min(src.width - w, r.x + r.width / 2 - w / 2));
        int y = Math.max(0, Math.min(src.height - h, r.y + r.height / 2 - h / 2));
        return new Rectangle(x, y, w, h);
    }

    /** Maps a point of the view showing zoom to the source frame. */
    public Point toSource(Point view, Rectangle zoom)
    {
        if (zoom == null)
            return new Point(view.x * src.width / dst.width, view.y * src.height / dst.height);
        return new Point(zoom.x + view.x * zoom.width / dst.width, zoom.y + view.y * zoom.height / dst.height);
    }
}
