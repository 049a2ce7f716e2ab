/*
 * Contract for drawing one ControlItem onto a supplied Graphics.
 */
package com.lorromex.display;

import java.awt.Graphics;

public interface ItemPainter2 {
  void paintItem(ControlItem item, Graphics g);
  
}
