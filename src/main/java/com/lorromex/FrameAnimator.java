/*
 * Produces a recording's rendered frames in order. start loads the annotation marks and renders
 * frame 0, each next() advances one frame at the fixed rate until the duration is reached, and
 * getCurrentImage returns the latest render. Frame times are output times; video.toSourceTime maps
 * each one to the recording time, which is used to look up marks and webcam placements. A render
 * copies the screen into a new RGB image and paints the current mark. It then paints either the
 * cursor or, when the mark holds a zoom, the zoomed region, and finally the webcam picture.
 */
package com.lorromex;

import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;

/**
 * Renders a recording's picture frame by frame at a frame rate: the screen (or a screenshot newer
 * than it), the annotations, the cursor with its halo and clicks as asked, and the webcam picture.
 */
public class FrameAnimator
{
    /** A webcam picture older than this (recording time) is no longer on show. */
    private static final long WEBCAM_GAP_MS = 1000;

    /**
     * Output length that bounds next().
     */
    private final long durationMs;
    private final VideoStream video;
    private final VideoStream snapshots;
    private final int fps;
    private VideoStream webCam;
    /**
     * Recording time mapped to where the webcam picture was placed from that time on.
     */
    private NavigableMap<Long, Rectangle> webCamFrames;
    private boolean showMouse = true;
    private boolean showClicks = true;
    private boolean showHalo = true;
    private MarkPositions annotations;
    /**
     * Index of the current frame; time holds its output time in ms.
     */
    private int frame;
    private long time;
    private BufferedImage current;
    /**
     * Cache of the last decoded video frame, so frames that show the same source frame decode it
     * once.
     */
    private int shownIndex = -1;
    private BufferedImage shownImage;

    public FrameAnimator(long durationMs, VideoStream video, VideoStream snapshots, int fps)
    {
        this.durationMs = durationMs;
        this.video = video;
        this.snapshots = snapshots;
        // Clamped to at least 1 so the per-frame division never uses zero.
        this.fps = Math.max(1, fps);
    }

    public void setWebCamStream(VideoStream webCam)
    {
        this.webCam = webCam;
    }

    public void setWebCamFrames(NavigableMap<Long, Rectangle> webCamFrames)
    {
        this.webCamFrames = webCamFrames;
    }

    public void setShowMouse(boolean showMouse)
    {
        this.showMouse = showMouse;
    }

    public void setShowClicks(boolean showClicks)
    {
        this.showClicks = showClicks;
    }

    public void setShowHalo(boolean showHalo)
    {
        this.showHalo = showHalo;
    }

    /** Renders the first frame. */
    public void start()
    {
        // Marks are read again at each start.
        annotations = ModType.annotations.readMarks(video.getId());
        frame = 0;
        render();
    }

    /** Renders the next frame; false when the recording has no more. */
    public boolean next()
    {
        // Ends when the next frame's time would reach the duration; e.g. at 10 fps and 1000 ms,
        // frame 9 at 900 ms is the last.
        if ((frame + 1) * 1000L / fps >= durationMs)
        {
            return false;
        }
        frame++;
        render();
        return true;
    }

    /** The time of the current frame. */
    public long getTime()
    {
        return time;
    }

    public FrameAnimator getFrameSource()
    {
        return this;
    }

    public BufferedImage getCurrentImage()
    {
        return current;
    }

    public void stop()
    {
        video.close();
        if (snapshots != null)
        {
            snapshots.close();
        }
        if (webCam != null)
        {
            webCam.close();
        }
        shownImage = null;
    }

    private void render()
    {
        // Long arithmetic, rounded down; e.g. frame 7 at 30 fps is 233 ms.
        time = frame * 1000L / fps;
        long source = video.toSourceTime(time);
        BufferedImage screen = screenAt(time);
        if (screen == null)
        {
            // With no screen picture, current keeps the previous image while time has already
            // advanced.
            return;
        }
        // A new image per frame, so an image returned earlier is not painted over.
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage(screen, 0, 0, null);
        // When the mark has a zoom, the ZoomRenderer output for that region replaces the frame and
        // the cursor is not painted.
        Rectangle zoom = paintAnnotations(g, source);
        if (zoom == null)
        {
            paintCursor(g);
        }
        else
        {
            Dimension size = new Dimension(image.getWidth(), image.getHeight());
            g.drawImage(new ZoomRenderer(ZoomInfo.create(size, size)).render(image, zoom), 0, 0, null);
        }
        // Painted after the zoom, so the webcam picture isn't zoomed.
        paintWebCam(g, source);
        g.dispose();
        current = image;
    }

    /** The screen frame on show at t, or a screenshot taken after it; the last one is kept for reuse. */
    private BufferedImage screenAt(long t)
    {
        // Clamped to 0 for times before the first frame.
        int i = Math.max(0, video.indexAt(t));
        if (snapshots != null)
        {
            int s = snapshots.indexAt(t);
            // A screenshot wins when it is newer than the current video frame or the video has no
            // frames.
            if (s >= 0 && (video.getFrameCount() == 0 || snapshots.getTime(s) > video.getTime(i)))
            {
                return snapshots.getImage(s);
            }
        }
        // Decodes only when the index changes.
        if (i != shownIndex || shownImage == null)
        {
            shownImage = video.imageAt(t);
            shownIndex = i;
        }
        return shownImage;
    }

    /** Paints the annotation mark on show at the recording time; returns its last zoom, if any. */
    private Rectangle paintAnnotations(Graphics2D g, long source)
    {
        Mark shown = null;
        // Relies on marks in start order: the loop stops at the first mark after source, leaving
        // the latest one that has started.
        for (Mark mark : annotations.getMarks())
        {
            if (mark.startMS > source)
            {
                break;
            }
            shown = mark;
        }
        // A lenMS of zero or less lasts until the next mark; e.g. start 5000 and length 2000 shows
        // for 5000..6999. A non-list object shows nothing.
        if (shown == null || shown.lenMS > 0 && source >= shown.startMS + shown.lenMS || !(shown.obj instanceof List))
        {
            return null;
        }
        Rectangle zoom = null;
        for (Object item : (List<?>) shown.obj)
        {
            Annotation annotation = (Annotation) item;
            // Each annotation paints on its own Graphics copy, so the pen it applies doesn't carry
            // over to the next one or to the cursor.
            Graphics2D ag = (Graphics2D) g.create();
            annotation.paint(ag);
            ag.dispose();
            if (annotation.getZoom() != null)
            {
                // A later zoom in the list overrides an earlier one.
                zoom = annotation.getZoom();
            }
        }
        return zoom;
    }

    private void paintCursor(Graphics2D g)
    {
        // Looked up by output time, like the screen frame.
        Point p = video.cursorAt(time);
        if (p == null)
        {
            return;
        }
        if (showHalo)
        {
            g.setColor(new Color(255, 255, 0, 90));
            // A 44-pixel halo and, below, a 30-pixel click ring, both centred on the point.
            g.fillOval(p.x - 22, p.y - 22, 44, 44);
        }
        if (showClicks && video.clickAt(time))
        {
            g.setColor(new Color(255, 0, 0, 180));
            g.setStroke(new BasicStroke(3));
            g.drawOval(p.x - 15, p.y - 15, 30, 30);
        }
        if (showMouse)
        {
            // The arrow's tip is at (0,0), so translating puts it on the cursor point.
            Polygon arrow = new Polygon(new int[] {0, 0, 4, 7, 9, 6, 11}, new int[] {0, 16, 12, 19, 18, 11, 11}, 7);
            arrow.translate(p.x, p.y);
            g.setColor(Color.WHITE);
            g.fillPolygon(arrow);
            g.setColor(Color.BLACK);
            g.setStroke(new BasicStroke(1));
            g.drawPolygon(arrow);
        }
    }

    /** Paints the webcam picture where it was, while the webcam was on at the recording time. */
    private void paintWebCam(Graphics2D g, long source)
    {
        if (webCam == null || webCamFrames == null)
        {
            return;
        }
        Map.Entry<Long, Rectangle> shown = webCamFrames.floorEntry(source);
        // Hidden once the last placement is more than WEBCAM_GAP_MS old; e.g. with an entry at
        // 4000, source 5200 shows no picture.
        if (shown == null || source - shown.getKey() > WEBCAM_GAP_MS)
        {
            return;
        }
        BufferedImage picture = webCam.imageAt(time);
        if (picture != null)
        {
            Rectangle r = shown.getValue();
            // Scaled to fill the recorded rectangle.
            g.drawImage(picture, r.x, r.y, r.width, r.height, null);
        }
    }
}
