package com.lorromex.display;

class OffsetAction implements ActionHandler {
    final ControlFrame owner;
    final ControlItem item;
    final int leftInset;
    final int rightInset;
    OffsetAction(ControlFrame owner, ControlItem item, int leftInset, int rightInset) {
        this.owner = owner;
        this.item = item;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }
    public void activate(ControlItem it) {
        int size = item.getSize().width - leftInset - rightInset;
        // Maps the item's x between the insets to a time, kept between 0 and the end. For example,
        // track width 200, x 50 past the inset and end 10000 give 2500.
        long pos = Math.max(0, Math.min(owner.positionEnd * (item.getPoint().x - leftInset) / size, owner.positionEnd));
        owner.recordingState.seek(pos, false, owner.controlListener);
    }
}
