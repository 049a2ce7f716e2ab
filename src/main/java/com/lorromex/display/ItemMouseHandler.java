/*
 * Provides a control window that paints the controller's rendered image and turns mouse events
 * into interaction with its items. Moving the mouse updates the hover state and the cursor.
 * Pressing marks an item pressed and starts a drag. Dragging moves the item's point within its
 * bounds. Releasing over the same item fires its click, then clears the pressed and hovered state.
 * Every visible change calls controller.renderImage before painting, because paintContent only
 * copies controller.image.
 */
package com.lorromex.display;

import com.lorromex.common.Log;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

class ItemMouseHandler extends ControlWindow {
    final ControlFrame controller;
    /**
     * The item under the cursor that is shown as hovered, or null when there is none.
     */
    ControlItem hoverItem;
    /**
     * Set by mousePressed and cleared on release. A click fires only if the release lands on this
     * same item.
     */
    ControlItem dragItem;
    /**
     * Time the last click fired, or 0 before any click. A release within 500 ms of it fires no
     * click.
     */
    long lastClickTime = 0;
    ItemMouseHandler(ControlFrame controller, Frame frame, Dimension size, Point location,
            FrameBorder border) {
        super(frame, size, location, border);
        this.controller = controller;
    }
    @Override
    public void paintContent(Graphics g) {
        g.drawImage(controller.image, 0, 0, null);
    }
    @Override
    public void mouseMoved(MouseEvent ev) {
        super.mouseMoved(ev);
        // highlight the item under the cursor
        ControlItem newItem = controller.findItemAt(ev.getPoint());
        // The cursor is set only when its type differs: move cursor over empty space, default
        // cursor over an item.
        int cur = getWindowCursor().getType();
        if(newItem == null) {
            if(cur != Cursor.MOVE_CURSOR) setWindowCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
        else if(cur != Cursor.DEFAULT_CURSOR) setWindowCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // The image is re-rendered only when the hovered item changes, not on every move event.
        if(newItem == hoverItem) return;
        if(hoverItem != null) hoverItem.setHovered(false);
        hoverItem = newItem;
        if(hoverItem != null) hoverItem.setHovered(true);
        controller.renderImage();
        repaintWindow();
    }
    @Override
    public void mouseDragged(MouseEvent ev) {
        // drag selected items around
        if(dragItem != null && dragItem.isDraggable()) {
            // clampPoint returns null when the item's location or size is unknown. The drag step
            // is then skipped.
            Point p = clampPoint(dragItem, ev.getPoint());
            if(p != null) {
                dragItem.setPoint(p);
                dragItem.drag();
                controller.renderImage();
                getCanvas().paint(getCanvas().getGraphics());
            }
        }
        super.mouseDragged(ev);
    }
    @Override
    public void mousePressed(MouseEvent ev) {
        ControlItem newItem = controller.findItemAt(ev.getPoint());
        if(newItem != null) {
            newItem.setPressed(true);
            setItemDragging(true);
            dragItem = newItem;
            dragItem.setPoint(clampPoint(dragItem, ev.getPoint()));
            controller.renderImage();
            repaintWindow();
        }
        super.mousePressed(ev);
    }
    @Override
    public void mouseReleased(MouseEvent ev) {
        super.mouseReleased(ev);
        ControlItem newItem = controller.findItemAt(ev.getPoint());
        // For example, if the last click fired at 10000 and this release comes at 10400, the gap
        // is 400, which is not over 500, so no click fires.
        if(newItem != null && dragItem == newItem &&
                (lastClickTime == 0 || System.currentTimeMillis() - lastClickTime > 500)) {
            // if did not move item off then assume clicking
            dragItem.setHovered(false);
            // The item receives a point relative to its own top-left corner. OffsetAction, for
            // example, reads item.getPoint().x to pick a seek position.
            newItem.setPoint(clampPoint(newItem, ev.getPoint()));
            newItem.click();
            lastClickTime = System.currentTimeMillis();
        }
        // The drag state is cleared on every release, whether or not a click fired.
        if(dragItem != null) {
            dragItem.setHovered(false);
            dragItem.setPressed(false);
            dragItem = null;
            controller.renderImage();
            repaintWindow();
        }
        setItemDragging(false);
    }
    @Override
    public void mouseExited(MouseEvent ev) {
        super.mouseExited(ev);
        if(hoverItem != null) {
            hoverItem.setPressed(false);
            hoverItem.setHovered(false);
            hoverItem = null;
            controller.renderImage();
            repaintWindow();
        }
    }
    /**
     * Clamps a window point into the item's rectangle and returns it relative to the item's
     * origin. It changes the passed Point in place. For example, with item offset (10,20), size
     * 100x30 and point (150,25), x is clamped to 110 and the result is (100,5). It returns null
     * when the controller has no location for the item or the item has no size.
     */
    private Point clampPoint(ControlItem item, Point location) {
        Point offset = controller.itemLocation(item);
        if(offset == null) {
            Log.info("Failed to get location for item: " + item);
            return null;
        }
        Dimension size = item.getSize();
        if(size == null) {
            Log.info("Failed to get size for item: " + item);
            return null;
        }
        if(location.x < offset.x) location.x = offset.x;
        else if(location.x > (offset.x + size.width)) location.x = offset.x + size.width;
        if(location.y < offset.y) location.y = offset.y;
        else if(location.y > (offset.y + size.height)) location.y = offset.y + size.height;
        return new Point(location.x - offset.x, location.y - offset.y);
    }
}
