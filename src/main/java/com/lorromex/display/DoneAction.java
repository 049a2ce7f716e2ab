package com.lorromex.display;

class DoneAction implements ActionHandler {
    final ControlFrame owner;
    DoneAction(ControlFrame owner) {
        this.owner = owner;
    }
    /**
     * Clicking the item calls releaseResources on the owner.
     */
    public void activate(ControlItem item) {
        owner.releaseResources();
    }
}
