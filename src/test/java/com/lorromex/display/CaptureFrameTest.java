/*
 * Tests the capture rectangle's geometry: handles resize it between a minimum and a maximum while
 * the opposite edges hold still, its border moves it only in setup, and a size given on its own
 * keeps the rectangle centred and on screen. Each test opens a frame at 200, 200, 400 x 300 and
 * drives handles and edges with mouse events built by drag, not through the event queue.
 */
package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The capture rectangle's rules for moving and sizing it. */
class CaptureFrameTest {
  final ScreencastFrameDisplayProperties prefs = new ScreencastFrameDisplayProperties();
  CaptureFrame frame;

  void open(Dimension max) {
    frame = new CaptureFrame(new Frame(), prefs, new Rectangle(200, 200, 400, 300), true, max);
    frame.setControlWindow(new ControlWindow(new Frame(), new Dimension(10, 10), new Point(), null));
  }

  @AfterEach
  void dispose() {
    frame.dispose();
  }

  /** Presses on a window of the rectangle, drags the mouse by dx, dy and lets go. */
  static void drag(ControlWindow w, int dx, int dy) {
    Component c = w.getWindow();
    // The press happens at screen point 500, 500 and the drag and release at 500 + dx, 500 + dy;
    // the window-relative 1, 1 is the same in all three.
    w.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 500, 500, 1, false, 1));
    w.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, 1, 1, 500 + dx, 500 + dy, 1, false, 1));
    w.mouseReleased(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 500 + dx, 500 + dy, 1, false, 1));
  }

  @Test
  void aHandleKeepsTheOppositeEdgesTheMinimumAndTheMaximumSize() {
    open(new Dimension(500, 350));
    drag(frame.topLeftHandle, 1000, 1000);
    // The bottom-right corner holds at 600, 500, and the minimum of 64 gives 600 - 64 = 536 and
    // 500 - 64 = 436.
    assertEquals(new Rectangle(536, 436, 64, 64), frame.getCaptureRect()); // skin minsize 64
    drag(frame.topLeftHandle, -1000, -1000);
    // The maximum of 500 x 350 measured from the same corner gives 600 - 500 = 100 and 500 - 350 =
    // 150.
    assertEquals(new Rectangle(100, 150, 500, 350), frame.getCaptureRect());
  }

  @Test
  void theBorderMovesTheRectangleOnlyInSetup() {
    open(null);
    drag(frame.edges.get(0), 30, -20);
    // Dragging the border shifts the whole rectangle by 30, -20 and keeps its size.
    assertEquals(new Rectangle(230, 180, 400, 300), frame.getCaptureRect());
    // In the capture state neither the border nor a handle changes the rectangle.
    prefs.setState(ScreencastFrameDisplay.State.capture);
    drag(frame.edges.get(0), 30, -20);
    drag(frame.bottomRightHandle, 50, 50);
    assertEquals(new Rectangle(230, 180, 400, 300), frame.getCaptureRect());
  }

  @Test
  void aSizeKeepsTheCentreOnTheScreenAndTheScreenSizeIsFullScreen() {
    open(null);
    frame.setCaptureSize(new Dimension(200, 100));
    // The old centre, 400, 350, stays: 400 - 200 / 2 = 300 and 350 - 100 / 2 = 300.
    assertEquals(new Rectangle(300, 300, 200, 100), frame.getCaptureRect());
    frame.setCaptureRect(new Rectangle(10, 10, 100, 100));
    frame.setCaptureSize(new Dimension(300, 300));
    // Centring on 60, 60 would put the corner at -90, -90, so it is pushed back onto the screen at
    // 0, 0.
    assertEquals(new Rectangle(0, 0, 300, 300), frame.getCaptureRect());
    frame.setCaptureSize(Toolkit.getDefaultToolkit().getScreenSize());
    // A rectangle as large as the screen hides the frame and leaves the border not ready; any
    // smaller size brings both back.
    assertFalse(frame.isShown() || frame.edges.get(0).isReady());
    frame.setCaptureSize(new Dimension(320, 240));
    assertTrue(frame.isShown() && frame.edges.get(0).isReady());
  }
}
