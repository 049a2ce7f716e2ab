package com.lorromex.display;

import java.awt.Frame;
import java.awt.Rectangle;

/**
 * Shows one HTML tip with an arrow pointing at an area of the screen (skin variant "starttip").
 * FloatingWindowManager.setFloatingVisible hides and shows it.
 */
class TooltipWindowManager
{
    final Frame owner;
    final DisplayProperties props;
    HtmlFloatingWindow tooltipWindow;

    TooltipWindowManager(Frame owner, DisplayProperties props)
    {
        this.owner = owner;
        this.props = props;
    }

    /**
     * Replaces the current tip with html, pointing at target (screen coordinates).
     */
    void place(String html, Rectangle target)
    {
        close();
        tooltipWindow = new HtmlFloatingWindow(owner, html, props, "starttip", target);
        FloatingWindowManager.instance = new FloatingWindowManager();
        FloatingWindowManager.instance.window = tooltipWindow;
        tooltipWindow.pointAt(target);
    }

    void close()
    {
        if (tooltipWindow != null)
        {
            FloatingWindowManager.instance = null;
            tooltipWindow.dispose();
            tooltipWindow = null;
        }
    }
}
