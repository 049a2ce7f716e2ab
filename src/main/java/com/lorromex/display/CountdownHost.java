package com.lorromex.display;

import com.lorromex.CountdownPainter;
import com.lorromex.common.Log;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.JWindow;

/**
 * Runs a countdown over the capture rectangle: a window on top of it shows each frame the painter
 * draws, at the painter's due times, and the completion callback runs when the count is over.
 */
public class CountdownHost
{
    int count;
    long intervalMs;
    BufferedImage image;
    boolean useScreenCapture;
    Color borderColor;
    DisplayProperties theme;
    String bottomMarkup;
    FrameSink frameSink;
    boolean ownsParent;
    Window parentWindow;

    /**
     * Runs a countdown of count steps of intervalMs over bounds, on a thread of its own. The numbers
     * are drawn on a dimmed grab of the area, so no see-through window is needed.
     */
    public static void start(DisplayProperties theme, Rectangle bounds, String topText, String bottomText,
            String bottomMarkup, CompletionCallback onFinished)
    {
        CountdownHost host = new CountdownHost();
        host.theme = theme;
        host.count = theme.getInteger("countdown", "count", 3);
        host.intervalMs = theme.getInteger("countdown", "interval", 1000);
        host.bottomMarkup = bottomMarkup;
        host.useScreenCapture = true;
        host.frameSink = new FrameSink(bounds);
        Font font = theme.getFont("countdown");
        CountDownFrame painter = new CountDownFrame(host, bounds, topText, font, 0.5f, bottomText, 0.5f, 1.0f,
                false, onFinished);
        Thread thread = new Thread(() -> host.run(painter), "Countdown");
        thread.setDaemon(true);
        thread.start();
    }

    void run(CountdownPainter painter)
    {
        long start = System.currentTimeMillis();
        long due;
        while ((due = painter.getDueTime()) != -1)
        {
            long wait = due - (System.currentTimeMillis() - start);
            try
            {
                if (wait > 0)
                    Thread.sleep(wait);
            }
            catch (InterruptedException e)
            {
                Log.info("Countdown interrupted.");
                break;
            }
            painter.drawFrame(System.currentTimeMillis() - start);
        }
        painter.finish();
    }

    /**
     * The largest font derived from base whose text fits maxHeight and maxWidth; baseline holds the
     * text's width and spacing its height, the area the painter saves and restores.
     */
    FontSpec layoutText(Graphics2D g, Font base, int maxHeight, int maxWidth, String text)
    {
        FontSpec spec = new FontSpec();
        float size = Math.max(maxHeight, 1);
        Font font = base.deriveFont(size);
        FontMetrics fm = g.getFontMetrics(font);
        while (size > 1 && (fm.getAscent() + fm.getDescent() > maxHeight || fm.stringWidth(text) > maxWidth))
        {
            size = Math.max(1, size * 0.9f);
            font = base.deriveFont(size);
            fm = g.getFontMetrics(font);
        }
        spec.font = font;
        spec.baseline = Math.max(1, Math.min(maxWidth, fm.stringWidth(text)));
        spec.spacing = Math.max(1, fm.getAscent() + fm.getDescent());
        return spec;
    }

    /** Always-on-top window over the capture rectangle showing the latest countdown frame. */
    static class FrameSink extends JWindow
    {
        private BufferedImage shown;
        private boolean started;

        FrameSink(Rectangle bounds)
        {
            setAlwaysOnTop(true);
            setFocusableWindowState(false);
            setBounds(bounds);
        }

        @Override
        public void paint(Graphics g)
        {
            BufferedImage img = shown;
            if (img != null)
                g.drawImage(img, 0, 0, null);
        }

        void submitFrame(BufferedImage img)
        {
            shown = img;
            repaint();
        }

        /** Shows a frame drawn without the grab; null takes the window away. */
        void setImage(BufferedImage img)
        {
            shown = img;
            if (img == null)
                release();
            else
            {
                setVisible(true);
                repaint();
            }
        }

        boolean isStarted()
        {
            return started;
        }

        void setStarted(boolean value)
        {
            started = value;
            setVisible(value);
        }

        void release()
        {
            setVisible(false);
            dispose();
        }
    }
}
