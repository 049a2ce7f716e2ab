/*
 * Paints an item's background. When no webcam is selected (webCamIndex is -1), it draws the
 * border's fill image at the origin and marks the item as showing a background. Otherwise it draws
 * nothing and clears that mark.
 */
package com.lorromex.display;

import java.awt.Graphics;

class ItemPainter implements ItemPainter2 {
    final FrameBorder border;
    final ControlFrame owner;
    ItemPainter(ControlFrame owner, FrameBorder border) {
        this.owner = owner;
        this.border = border;
    }
    public void paintItem(ControlItem item, Graphics g) {
        if(owner.webCamIndex == -1) {
            item.setBackgroundShown(true);
            // no webcam selected: draw the background image
            g.drawImage(border.fillImage(), 0, 0, null);
        }
        else {
            item.setBackgroundShown(false);
        }
    }
}
