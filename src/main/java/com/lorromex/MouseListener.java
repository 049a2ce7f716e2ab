package com.lorromex;

import java.awt.Point;

/**
 * A global mouse click, with the button that made it.
 */
public interface MouseListener {
  enum Button { LEFT, MIDDLE, RIGHT }

  void onClick(Point position, Button button);
}
