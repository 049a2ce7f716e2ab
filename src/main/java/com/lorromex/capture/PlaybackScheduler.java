package com.lorromex.capture;

import com.lorromex.Annotation;
import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.PlayImageContainer;
import com.lorromex.TimedImage;
import com.lorromex.VideoStream;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeListener;
import com.lorromex.display.ControlItem;
import com.lorromex.display.PlaybackControl;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplayProperties;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * The playback clock of one recording. It keeps the played time (the recording without its cuts),
 * shows the frame of that time with the webcam picture, the cursor and the annotations, starts and
 * stops the audio, and changes the cuts the trims make.
 */
class PlaybackScheduler implements PlaybackControl, Runnable
{
    private static final int[] CURSOR_X = {0, 0, 4, 7, 9, 6, 11};
    private static final int[] CURSOR_Y = {0, 16, 12, 18, 17, 11, 11};

    final PlaybackController playbackController;
    final ScreencastFrameDisplayProperties displayProperties;
    final TimeListener progress;
    final VideoStream video;
    final VideoStream webcam;
    final MarkPositions annotations;
    PlayImageContainer container;
    TimeListener listener;
    long totalLength;
    volatile long position;
    volatile boolean playing;
    private long startPosition, startWall;
    private Thread clock;
    private int shownIndex = -2, shownWebcam = -2;
    private Mark shownMark;

    PlaybackScheduler(PlaybackController controller, MediaInfo info, ScreencastFrameDisplayProperties displayProperties, TimeListener progress)
    {
        this.playbackController = controller;
        this.displayProperties = displayProperties;
        this.progress = progress;
        this.totalLength = controller.totalLength;
        video = (VideoStream) info.getVideoTrack().getAt(0L);
        if (video.getFrameCount() == 0)
            throw new IllegalStateException("The recording has no frames: " + controller.name);
        webcam = info.hasWebCam() ? (VideoStream) info.getWebCamTrack().getAt(0L) : null;
        annotations = ModType.annotations.readMarks(controller.name);
    }

    public void attach(PlayImageContainer src, TimeListener listener)
    {
        this.container = src;
        this.listener = listener;
    }

    public void setLength(long length)
    {
        totalLength = length;
    }

    /** The played length: the recording less its cuts. */
    long playableLength()
    {
        synchronized (playbackController.marks)
        {
            return totalLength - playbackController.marks.getTotalCutMS();
        }
    }

    /**
     * Recording time of a played time. Example: cuts [0,2000) and [5000,6000) make played 4000
     * recording 7000.
     */
    public long toFrame(long ms)
    {
        synchronized (playbackController.marks)
        {
            long time = ms;
            for (Mark m : playbackController.marks.getMarks())
            {
                if (m.startMS <= time)
                    time += m.lenMS;
            }
            return time;
        }
    }

    public long snap(long position, boolean scrubbing)
    {
        long pos = Math.max(0L, Math.min(position, playableLength()));
        synchronized (this)
        {
            this.startPosition = pos;
            this.startWall = System.currentTimeMillis();
        }
        // While the head is dragged the audio waits; it goes on from the position let go at.
        if (playing)
        {
            if (scrubbing)
                stopAudio();
            else
                startAudio(pos);
        }
        show(pos, true);
        return pos;
    }

    /** Plays from a played time; from the start when that is the end. */
    public void seekTo(long position)
    {
        long pos = position >= playableLength() ? 0L : Math.max(0L, position);
        synchronized (this)
        {
            startPosition = pos;
            startWall = System.currentTimeMillis();
            if (!playing)
            {
                playing = true;
                clock = new Thread(this, "PlaybackScheduler");
                clock.setDaemon(true);
                clock.start();
            }
        }
        startAudio(pos);
        displayProperties.setState(ScreencastFrameDisplay.State.play);
    }

    public void pause()
    {
        stopClock();
        stopAudio();
        displayProperties.setState(ScreencastFrameDisplay.State.pause);
    }

    /** Stops the clock and the audio and closes the recording's streams: the view goes. */
    public void reset()
    {
        stopClock();
        stopAudio();
        synchronized (this)
        {
            video.close();
            if (webcam != null)
                webcam.close();
        }
    }

    /** Adds a cut and keeps it in the recording's cut marks. */
    public void setRange(long startPosition, long length)
    {
        changeCuts(startPosition, length, true);
    }

    /** Removes the cut that starts at the position, if there is one. */
    public void setCurrent(long position)
    {
        changeCuts(position, 0L, false);
    }

    private void changeCuts(long start, long length, boolean add)
    {
        boolean wasPlaying = playing;
        if (wasPlaying)
            stopAudio();
        synchronized (playbackController.marks)
        {
            MarkPositions marks = playbackController.marks;
            Mark mark = add ? new Mark(start, length, null) : marks.findMark(start);
            if (add)
                marks.addMark(mark);
            else if (mark != null && mark.startMS == start)
                marks.removeMark(mark);
            marks.saveMarks();
        }
        if (wasPlaying)
            startAudio(position);
    }

    public void setSection(String src, ControlItem sourceItem)
    {
        Log.info("Player control used: " + src);
        refresh();
    }

    public void refresh()
    {
        show(position, true);
    }

    private void startAudio(long pos)
    {
        if (playbackController.player != null)
            playbackController.seekTo(pos);
    }

    private void stopAudio()
    {
        if (playbackController.player != null)
            playbackController.player.stopAudio();
    }

    private void stopClock()
    {
        Thread t;
        synchronized (this)
        {
            playing = false;
            t = clock;
            clock = null;
        }
        if (t != Thread.currentThread())
            ThreadUtils.joinThread(t, "PlaybackScheduler");
    }

    /** The clock: about 25 times a second the frame of the time reached is shown. */
    public void run()
    {
        while (playing)
        {
            long time;
            synchronized (this)
            {
                time = startPosition + System.currentTimeMillis() - startWall;
            }
            long end = playableLength();
            if (time >= end)
            {
                synchronized (this)
                {
                    playing = false;
                    clock = null;
                }
                stopAudio();
                show(end, false);
                listener.onSeekFinished(true);
                if (progress != null)
                    progress.onSeekFinished(true);
                displayProperties.setState(ScreencastFrameDisplay.State.pause);
                return;
            }
            show(time, false);
            try
            {
                Thread.sleep(40L);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    private void show(long time, boolean force)
    {
        position = time;
        try
        {
            // The end of the played time shows the frame before a cut that ends the recording.
            BufferedImage image = render(toFrame(Math.max(0L, Math.min(time, playableLength() - 1))), force);
            if (image != null && container != null)
                container.addImage(new TimedImage(image, time));
        }
        catch (RuntimeException e)
        {
            Log.error("Failed to show the frame at " + time, e);
            if (force)
                throw e;
            pause();
            return;
        }
        if (listener != null)
            listener.onTime(time);
        if (progress != null)
            progress.onTime(time);
    }

    /**
     * The picture at a recording time: the frame, the webcam picture where it was, the cursor and
     * the annotations of the mark showing then, zoomed to the mark's last zoom. Null when nothing
     * changed since the last one, unless forced.
     */
    private synchronized BufferedImage render(long rec, boolean force)
    {
        int index = Math.max(0, video.indexAt(rec));
        int webcamIndex = webcam != null ? webcam.indexAt(rec) : -1;
        Mark mark = annotationAt(rec);
        if (!force && index == shownIndex && webcamIndex == shownWebcam && mark == shownMark)
            return null;
        shownIndex = index;
        shownWebcam = webcamIndex;
        shownMark = mark;

        BufferedImage frame = video.getImage(index);
        BufferedImage image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(frame, 0, 0, null);
        if (webcamIndex >= 0)
        {
            Point at = webcam.getCursor(webcamIndex);
            g.drawImage(webcam.getImage(webcamIndex), at.x, at.y, null);
        }
        Point cursor = video.cursorAt(rec);
        if (cursor != null)
        {
            g.translate(cursor.x, cursor.y);
            g.setColor(Color.WHITE);
            g.fillPolygon(CURSOR_X, CURSOR_Y, CURSOR_X.length);
            g.setColor(Color.BLACK);
            g.drawPolygon(CURSOR_X, CURSOR_Y, CURSOR_X.length);
            g.translate(-cursor.x, -cursor.y);
        }
        Rectangle zoom = null;
        if (mark != null)
        {
            for (Object o : (List<?>) mark.obj)
            {
                Annotation annotation = (Annotation) o;
                if (annotation.getZoom() != null)
                    zoom = annotation.getZoom();
                else
                {
                    Graphics2D ag = (Graphics2D) g.create();
                    annotation.paint(ag);
                    ag.dispose();
                }
            }
        }
        g.dispose();
        if (zoom == null)
            return image;
        Dimension size = new Dimension(image.getWidth(), image.getHeight());
        return new ZoomRenderer(ZoomInfo.create(size, size)).render(image, zoom);
    }

    /** The annotation mark with the greatest start at or before the time, if it still lasts then. */
    private Mark annotationAt(long rec)
    {
        Mark found = null;
        for (Mark m : annotations.getMarks())
        {
            if (m.startMS > rec)
                break;
            if (m.obj instanceof List)
                found = m;
        }
        return found != null && (found.lenMS == 0 || rec < found.startMS + found.lenMS) ? found : null;
    }
}
