package com.lorromex.display;

/**
 * Every bar item's first click listener: once the user clicks an item, the start tip goes away.
 */
class ItemClickListener implements ActionHandler
{
    final ControlFrame owner;

    ItemClickListener(ControlFrame owner)
    {
        this.owner = owner;
    }

    public void activate(ControlItem item)
    {
        owner.layoutHelper.close();
    }
}
