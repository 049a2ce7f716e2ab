/*
 * Clicking the item starts the owner's asynchronous update.
 */
package com.lorromex.display;

class RefreshAction implements ActionHandler {
    final PlayerControls owner;
    RefreshAction(PlayerControls owner) {
        this.owner = owner;
    }
    public void activate(ControlItem item) {
        owner.updateAsync();
    }
}
