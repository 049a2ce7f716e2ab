package com.lorromex.display;

/**
 * Told which entry of a popup menu was chosen, with the value it was added with.
 */
public interface MenuListener
{
    void onValueChanged(String name, Object value);
}
