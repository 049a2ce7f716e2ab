/*
 * Activating the item flips the owner's capture frame between hidden and shown.
 */
package com.lorromex.display;

class VisibilityToggle
    implements ActionHandler
{
    VisibilityToggle(ControlFrame owner)
    {
        this.owner = owner;
    }
    
    public void activate(ControlItem item)
    {
        owner.captureFrame.setHidden(!owner.captureFrame.isHidden());
    }
    
    final ControlFrame owner;
}
