/*
 * Lets a subclass listen for mouse clicks, presses and motion while overriding only the events it
 * handles; every method here is empty, so events it leaves alone are dropped.
 */
package com.lorromex.common;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Mouse listener whose methods do nothing until a subclass overrides them. */
public class HtmlListenerBase implements MouseListener, MouseMotionListener {
  public void mouseClicked(MouseEvent e) { }

  public void mousePressed(MouseEvent e) { }

  public void mouseReleased(MouseEvent e) { }

  public void mouseEntered(MouseEvent e) { }

  public void mouseExited(MouseEvent e) { }

  public void mouseDragged(MouseEvent e) { }

  public void mouseMoved(MouseEvent e) { }
}
