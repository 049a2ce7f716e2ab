package com.lorromex.display;

class RepaintAction implements ActionHandler {
    final ControlFrame owner;
    RepaintAction(ControlFrame owner) {
        this.owner = owner;
    }
    /**
     * Clicking the item calls releaseResources on the owner; nothing is repainted here.
     */
    public void activate(ControlItem item) {
        owner.releaseResources();
    }
}
