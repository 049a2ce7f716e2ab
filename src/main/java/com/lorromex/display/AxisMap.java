/*
 * Fills a table indexed by Axis ordinal with case numbers: 1 for X, 2 for Y and 0 for any other
 * axis. Each assignment tolerates a NoSuchFieldError.
 */
package com.lorromex.display;

/**
 * Maps resize axis constants to switch case numbers.
 */
class AxisMap {
    static final int[] axisSwitch = new int[ControlWindow.ResizeRect.Axis.values().length];

    static {
        try {
            axisSwitch[ControlWindow.ResizeRect.Axis.X.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            axisSwitch[ControlWindow.ResizeRect.Axis.Y.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
