package com.lorromex.display;

import com.lorromex.AudioSelectorBase;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;

/**
 * Level meter of a MicMonitorSelect or InternalAudioSelect item: the "<item>.level" background
 * drawn at its position as wide as the level.
 */
class AudioSelect implements AudioSelectorBase, ItemPainter2
{
    final ControlFrame recorder;
    final ControlItem item;
    int level;
    private final ItemHolder meter;

    AudioSelect(ControlFrame recorder, ControlItem item)
    {
        this.recorder = recorder;
        this.item = item;
        meter = new ItemHolder(this, item.getPrefix() + ".level");
    }

    /**
     * The item is drawn active while system audio capture is on.
     */
    void showToggle()
    {
        item.setActive(recorder.captureSettings.isInternalAudio());
    }

    public void onVolume(int volume)
    {
        EventQueue.invokeLater(new ScaleUpdateTask(this, volume));
    }

    public void paintItem(ControlItem item, Graphics g)
    {
        Dimension size = meter.button.imageSize();
        int width = size.width * Math.min(level, 100) / 100;
        if (width <= 0)
            return;
        int x = meter.label != null ? meter.label.getX() : 0;
        int y = meter.label != null ? meter.label.getY() : 0;
        Graphics clip = g.create(x, y, width, size.height);
        meter.button.paint(clip, 0, 0, size.width, size.height);
        clip.dispose();
    }
}
