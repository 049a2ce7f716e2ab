package com.lorromex.display;

/**
 * Side of a floating window where its arrow sits, or how the arrow is aligned along that side.
 */
public enum Positioning
{
    left, right, top, bottom, center
}
