/*
 * Tracks mouse input over the control items of a PlayerControls owner: moving changes which item
 * is hovered, pressing makes the item under the pointer the drag target, dragging gives that item
 * positions clamped to its bounds, and releasing may fire its click. The event methods share state
 * through hoveredItem and draggedItem. Each change re-renders the owner's controls and paints the
 * controls panel at once.
 */
package com.lorromex.display;

import com.lorromex.common.HtmlListenerBase;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

class ItemMouseHandler2 extends HtmlListenerBase {
  ControlItem hoveredItem;
  ControlItem draggedItem;
  /**
   * Time of the last accepted click in milliseconds, where 0 means no click yet. A release within
   * 500 ms of that click is not treated as a new click.
   */
  long lastReleaseTime = 0;
  final PlayerControls owner;

  ItemMouseHandler2(PlayerControls owner) {
    this.owner = owner;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
      Point point = e.getPoint();
      ControlItem item = owner.controlAt(point);
    // The same item as before, including null after null, means nothing changed, so there is no
    // repaint.
    if(item == hoveredItem) {
      return;
    }
    if(hoveredItem != null) {
      hoveredItem.setHovered(false);
    }
    hoveredItem = item;
    if(hoveredItem != null) {
      hoveredItem.setHovered(true);
    }
    owner.renderControls();
    owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // draggedItem is set only by a press that found an item, so a drag that starts on empty space
    // is ignored.
    if(draggedItem == null || !draggedItem.isDraggable()) {
      return;
    }
    Point offset = toItemPoint(draggedItem, e.getPoint());
    if(offset == null) {
      return;
    }
    draggedItem.setPoint(offset);
    draggedItem.drag();
    owner.renderControls();
    owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
  }
  
  @Override
  public void mousePressed(MouseEvent e) {
      Point point = e.getPoint();
      ControlItem item = owner.controlAt(point);
    if(item != null) {
      // The pressed item becomes the drag target at once and gets its first position, so a press
      // without any movement still reports a point.
      item.setPressed(true);
      draggedItem = item;
      draggedItem.setPoint(toItemPoint(draggedItem, e.getPoint()));
      draggedItem.drag();
      owner.renderControls();
      owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
    }
    
  }
  @Override
  public void mouseReleased(MouseEvent e) {
      Point point = e.getPoint();
      ControlItem item = owner.controlAt(point);
    // A click needs either the release over the pressed item, or an owner drag state together with
    // a pressed item. In the second case a drag can end outside the item and still click.
    if((item != null && draggedItem == item) || (owner.dragState != null && draggedItem != null)) {
      // Example: after a click at 1000 ms, a release at 1400 is ignored because 400 is not over
      // 500, but a release at 1600 clicks.
      if(lastReleaseTime == 0 || (System.currentTimeMillis() - lastReleaseTime) > 500) {
        draggedItem.setPoint(toItemPoint(draggedItem, e.getPoint()));
        draggedItem.click();
        lastReleaseTime = System.currentTimeMillis();
      }
    }
    // The drag state and the pressed item are cleared on every release, whether or not a click
    // fired.
    owner.dragState = null;
    if(draggedItem != null) {
      draggedItem.setPressed(false);
      draggedItem = null;
      owner.renderControls();
      owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
    }
  }
  @Override
  public void mouseExited(MouseEvent e) {
    // Leaving the area clears pressed and hovered on the hovered item only, and draggedItem stays
    // until the release.
    if(hoveredItem != null) {
      hoveredItem.setPressed(false);
      hoveredItem.setHovered(false);
      hoveredItem = null;
      owner.renderControls();
      owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
    }
  }
  /**
   * Clamps the point into the item's bounds, edges included, changing the given Point in place,
   * then returns it relative to the item's top-left corner. Example: for an item at (100,50) sized
   * 40x20 and a pointer at (150,55), x clamps to 140 and the result is (40,5). Logs and returns
   * null when the owner has no location for the item or the item has no size.
   */
  private Point toItemPoint(ControlItem item, Point point) {
    Point location = owner.controlLocation(item);
    if(location == null) {
      Log.info("Failed to get location for item: " + item);
      return null;
    }
    Dimension size = item.getSize();
    if(size == null) {
      Log.info("Failed to get size for item: " + item);
      return null;
    }
    if(point.x < location.x) {
      point.x = location.x;
    } else if(point.x > (location.x + size.width) ) {
      point.x = location.x + size.width;
    }
    if(point.y < location.y) {
      point.y = location.y;
    } else if(point.y > (location.y + size.height) ) {
      point.y = location.y + size.height;
    }
    return new Point(point.x - location.x, point.y - location.y);
  }

}
