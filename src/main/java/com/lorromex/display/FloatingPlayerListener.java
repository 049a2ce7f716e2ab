package com.lorromex.display;

/**
 * Moves the webcam player off the capture area after the area was moved or resized.
 */
class FloatingPlayerListener extends NoOpWindowListener
{
    final FloatingPlayer player;

    FloatingPlayerListener(FloatingPlayer player)
    {
        this.player = player;
    }

    @Override
    public void onResume(ControlWindow window, boolean resizing)
    {
        player.moveTo(player.getOverlayLocation());
    }
}
