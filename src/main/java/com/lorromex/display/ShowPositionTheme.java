/*
 * Turns the pointer's x inside the item, less the insets, into a time from 0 to positionEnd and
 * seeks there without playing.
 */
package com.lorromex.display;

/**
 * Dragging along the ShowPosition timeline seeks, as a click there does (OffsetAction).
 */
class ShowPositionTheme implements DragListener
{
    final ControlFrame owner;
    final ControlItem item;
    final int leftInset;
    final int rightInset;

    ShowPositionTheme(ControlFrame owner, ControlItem item, int leftInset, int rightInset)
    {
        this.owner = owner;
        this.item = item;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    public void onDrag(ControlItem source)
    {
        int width = item.getSize().width - leftInset - rightInset;
        // A zero or negative usable width would divide by zero below.
        if (width <= 0 || item.getPoint() == null)
        {
            return;
        }
        long x = Math.max(0, item.getPoint().x - leftInset);
        // For example, width 200, pointer x 110, leftInset 10 and positionEnd 60000 give 100 ×
        // 60000 / 200 = 30000; points past the right edge clamp to positionEnd.
        long pos = Math.min(owner.positionEnd * x / width, owner.positionEnd);
        owner.recordingState.seek(pos, false, owner.controlListener);
    }
}
