/*
 * Hosts a PopupMenu2 on screen, drawing the menu's current image. It tracks the entry under the
 * mouse, so that only one entry is hovered at a time. A release over an entry clicks that entry.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * The window of a PopupMenu2: shows the menu's rendering and routes hover and clicks to its
 * entries.
 */
class MenuWindow extends ControlWindow
{
    final PopupMenu2 menu;
    ControlItem hoverEntry;

    MenuWindow(PopupMenu2 menu, Frame owner, Dimension size, Point location, FrameBorder background)
    {
        super(owner, size, location, background);
        this.menu = menu;
        // The menu stays where it was opened and cannot be dragged.
        setDraggable(false);
    }

    @Override
    public void paintContent(Graphics g)
    {
        // Nothing is drawn until the menu has rendered an image.
        if (menu.image != null)
        {
            g.drawImage(menu.image, 0, 0, null);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        ControlItem entry = menu.entryAt(e.getPoint());
        // The identity check skips the re-render while the mouse stays within one entry or over a
        // gap.
        if (entry != hoverEntry)
        {
            setHover(entry);
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        setHover(null);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // The entry under the pointer at release is the one clicked, not the one under it at
        // press.
        ControlItem entry = menu.entryAt(e.getPoint());
        if (entry != null)
        {
            entry.click();
        }
    }

    /**
     * Clears the old entry's hover flag before setting the new one, then re-renders the whole menu
     * image and repaints.
     */
    private void setHover(ControlItem entry)
    {
        if (hoverEntry != null)
        {
            hoverEntry.setHovered(false);
        }
        hoverEntry = entry;
        if (hoverEntry != null)
        {
            hoverEntry.setHovered(true);
        }
        menu.render();
        repaintWindow();
    }
}
