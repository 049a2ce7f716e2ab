package com.lorromex.display;

/** The player's Pause item: stops playback where it is. */
class PlayerPauseAction implements ActionHandler {
    final PlayerControls owner;

    PlayerPauseAction(PlayerControls owner) {
        this.owner = owner;
    }

    public void activate(ControlItem item) {
        owner.playback.pause();
    }
}
