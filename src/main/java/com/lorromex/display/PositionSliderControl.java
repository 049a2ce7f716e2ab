package com.lorromex.display;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Paints the position slider: the kept part between the two trim handles, the played part, the
 * time marks and the play head. It tells the player where the kept track lies (trackX and
 * trackWidth), which the drag handlers map the mouse through.
 */
class PositionSliderControl implements ItemPainter2 {
    private static final long[] MARK_STEPS = {1000, 5000, 10000, 30000, 60000, 300000, 600000, 1800000, 3600000};

    final PlayerControls player;
    final int leftOffset, rightOffset;
    final FrameBorder leftUnder, centerUnder, rightUnder, fill, head, subMinor, minor;
    final Font markFont;
    final Color markColor;
    final int markTop;

    PositionSliderControl(PlayerControls player, int leftOffset, int rightOffset, FrameBorder leftUnder,
            FrameBorder centerUnder, FrameBorder fill, FrameBorder head, FrameBorder subMinor, FrameBorder minor,
            Font markFont, Color markColor, int markTop, FrameBorder rightUnder) {
        this.player = player;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.leftUnder = leftUnder;
        this.centerUnder = centerUnder;
        this.rightUnder = rightUnder;
        this.fill = fill;
        this.head = head;
        this.subMinor = subMinor;
        this.minor = minor;
        this.markFont = markFont;
        this.markColor = markColor;
        this.markTop = markTop;
    }

    public void paintItem(ControlItem item, Graphics g) {
        int w = item.getSize().width, h = item.getSize().height;
        // The whole track is the untrimmed length; the trims take their share of it at each end.
        float msPerX = Math.max(1L, player.durationMs) * 1.0F / Math.max(1, w - leftOffset - rightOffset);
        boolean trims = leftUnder != null && centerUnder != null && rightUnder != null;
        int leadPx = trims ? (int) (player.leadingTrimMs / msPerX) : 0;
        int trailPx = trims ? (int) (player.trailingTrimMs / msPerX) : 0;
        int trackX = leadPx + leftOffset, trackEnd = w - trailPx - rightOffset;
        player.trackX = trackX;
        player.trackWidth = Math.max(1, trackEnd - trackX);
        if (trims) {
            band(leftUnder, g, leadPx, trackX, h);
            band(centerUnder, g, trackX, trackEnd, h);
            band(rightUnder, g, trackEnd, trackEnd + rightOffset, h);
        }
        long kept = Math.max(1L, player.durationMs - player.leadingTrimMs - player.trailingTrimMs);
        int headX = trackX + (int) (Math.min(Math.max(0L, player.positionMs), kept) * player.trackWidth / kept);
        if (fill != null) {
            band(fill, g, trackX, headX, h);
        }
        paintMarks(g, trackX, kept, h);
        if (head != null) {
            int hw = head.hasImage() ? head.imageSize().width : 2;
            band(head, g, headX - hw / 2, headX - hw / 2 + hw, h);
        }
        // The time window (when the skin has one) points at the head.
        player.sliderItem = item;
        player.headX = headX;
        if (player.timeHtml != null) {
            EventQueue.invokeLater(new PlayerControlsHandler(player));
        }
    }

    /**
     * Labelled marks at least 60 px apart (1 s, 5 s, 10 s, 30 s, 1 min ...), with five unlabelled
     * steps between them when those are 4 px apart or more.
     */
    private void paintMarks(Graphics g, int trackX, long kept, int h) {
        if (minor == null && subMinor == null) {
            return;
        }
        double pxPerMs = player.trackWidth / (double) kept;
        long major = MARK_STEPS[MARK_STEPS.length - 1];
        for (long step : MARK_STEPS) {
            if (step * pxPerMs >= 60) {
                major = step;
                break;
            }
        }
        long step = major / 5 * pxPerMs >= 4 ? major / 5 : major;
        for (long t = step; t < kept; t += step) {
            int x = trackX + (int) (t * pxPerMs);
            boolean labelled = t % major == 0;
            FrameBorder mark = labelled && minor != null ? minor : subMinor;
            if (mark != null) {
                int mw = mark.hasImage() ? mark.imageSize().width : 1;
                band(mark, g, x - mw / 2, x - mw / 2 + mw, h);
            }
            if (labelled && markFont != null) {
                g.setFont(markFont);
                g.setColor(markColor != null ? markColor : Color.BLACK);
                g.drawString(String.format("%d:%02d", t / 60000, t / 1000 % 60), x + 2, markTop);
            }
        }
    }

    /** Paints a border between two x values, as tall as its image (or the item), centred. */
    private static void band(FrameBorder border, Graphics g, int x0, int x1, int h) {
        if (x1 <= x0) {
            return;
        }
        int bh = border.hasImage() ? border.imageSize().height : h;
        border.paint(g, x0, (h - bh) / 2, x1, bh);
    }
}
