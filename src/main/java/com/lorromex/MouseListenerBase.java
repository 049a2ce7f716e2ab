package com.lorromex;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Turns Native's raw mouse events into onClick calls; subclasses override onClick.
 */
public abstract class MouseListenerBase implements NativeMouseListener, MouseListener {
  public void mouseClicked(int x, int y, int button) {
    Button b = button == MouseEvent.BUTTON3 ? Button.RIGHT : button == MouseEvent.BUTTON2 ? Button.MIDDLE : Button.LEFT;
    onClick(new Point(x, y), b);
  }

  public void onClick(Point position, Button button) {
  }
}
