package com.lorromex.display;

/** A ControlButton of the player: hands its control id to the playback. */
class ControlIdAction implements ActionHandler {
    final PlayerControls owner;
    final String controlId;

    ControlIdAction(PlayerControls owner, String controlId) {
        this.owner = owner;
        this.controlId = controlId;
    }

    public void activate(ControlItem item) {
        owner.playback.setSection(controlId, item);
    }
}
