package com.lorromex.display;

/**
 * Told when a control item is clicked.
 */
public interface ActionHandler
{
    void activate(ControlItem item);
}
