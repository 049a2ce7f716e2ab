package com.lorromex.display;

/**
 * Receives value notifications for a control item.
 */
public interface ValueChangeListener {

    /**
     * There are two stages: a value change starting, then the value being set.
     */
    void onValueStarted(ControlItem item, String value);

    void onValueSet(ControlItem item, String value);

}
