package com.lorromex.display;

import java.awt.Rectangle;

/**
 * Keeps the control bar, and the start tip pointing at it, at the capture rectangle while the user
 * moves or resizes it.
 */
class ResizeConstraintListener extends NoOpWindowListener
{
    final ControlFrame owner;

    ResizeConstraintListener(ControlFrame owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEnd(ControlWindow window, boolean resizing)
    {
        if (window != owner.window && owner.captureFrame.isBusy())
        {
            owner.repositionWindow();
            owner.window.repaintWindow();
            if (owner.layoutHelper.tooltipWindow != null && owner.placeholderItem != null)
            {
                owner.layoutHelper.tooltipWindow.pointAt(new Rectangle(owner.popupLocationFor(owner.placeholderItem),
                        owner.placeholderItem.getSize()));
            }
        }
    }
}
