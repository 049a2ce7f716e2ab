/*
 * Paints a control item's background from one of three FrameBorders chosen by the item's state,
 * stretched to the item's full size. Active takes precedence over hovered, and hovered over idle.
 * Nothing is painted while the owner's capture frame is hidden.
 */
package com.lorromex.display;

import java.awt.Graphics;

class StatePainter
    implements ItemPainter2
{
    StatePainter(ControlFrame owner, FrameBorder activePainter, FrameBorder hoverPainter,
        FrameBorder idlePainter)
    {
        this.owner = owner;
        this.activePainter = activePainter;
        this.hoverPainter = hoverPainter;
        this.idlePainter = idlePainter;                
    }
    
    public void paintItem(ControlItem item, Graphics g)
    {
        if (owner.captureFrame.isHidden())
        {
            return;
        }
        
        if (item.isActive())
        {
            activePainter.paint(g, 0, 0, item.getSize().width, item.getSize().height);
        }
        else if (item.isHovered())
        {
            hoverPainter.paint(g, 0, 0, item.getSize().width, item.getSize().height);
        }
        else
        {
            idlePainter.paint(g, 0, 0, item.getSize().width, item.getSize().height);
        }
    }
    
    final FrameBorder activePainter;
    
    final FrameBorder hoverPainter;
    
    final FrameBorder idlePainter;
    
    final ControlFrame owner;
}
