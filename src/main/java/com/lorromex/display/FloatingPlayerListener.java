package com.lorromex.display;

/**
 * Moves the webcam player off the capture area after the area was moved or resized.
 */
class FloatingPlayerListener implements RecordListener
{
    final FloatingPlayer player;

    FloatingPlayerListener(FloatingPlayer player)
    {
        this.player = player;
    }

    public void onStart(ControlWindow window, boolean resizing)
    {
    }

    public void onEnd(ControlWindow window, boolean resizing)
    {
    }

    public void onResume(ControlWindow window, boolean resizing)
    {
        player.moveTo(player.getOverlayLocation());
    }
}
