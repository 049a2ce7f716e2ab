package com.lorromex.display;

import com.lorromex.display.ControlWindow.ResizeRect.Direction;

import java.util.List;

/**
 * Defines a symbolic rectangle for resize, that is defined by a set of
 * position items.
 */
public class ResizeItems {
    public ResizeItems(Direction direction, List xItems, List yItems) {
        this.direction = direction;
        this.xItems = xItems;
        this.yItems = yItems;
    }
    /**
     * The lists are kept as given, not copied, so later changes to them show here.
     */
    List xItems;
    List yItems;
    Direction direction;
}
