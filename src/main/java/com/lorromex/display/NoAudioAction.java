package com.lorromex.display;

import java.awt.Graphics;

/**
 * Draws the MicVolume item with its "noaudio" look while no microphone is chosen.
 */
class NoAudioAction implements ItemPainter2
{
    final ControlFrame controller;
    final ControlItem noAudio;

    NoAudioAction(ControlFrame controller, ControlItem noAudio, ControlItem item)
    {
        this.controller = controller;
        this.noAudio = noAudio;
    }

    public void paintItem(ControlItem source, Graphics g)
    {
        String mic = controller.captureSettings.getMicName();
        if (mic == null || mic.equals("NONE"))
        {
            noAudio.draw(g);
        }
    }
}
