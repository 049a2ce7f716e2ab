/*
 * Tests bar items drawn from the skin, covering their colours in each state, their text and size,
 * and the tip window that points at an item's area. look draws an item into a small image and
 * reads one pixel from it. The tip test places tips below and then above an area, polls the
 * window's bounds until the display reports them, and checks that a new tip, floating windows and
 * close each affect the old window.
 */
package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.it.CaptureAct;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.function.Predicate;
import org.junit.jupiter.api.Test;

/** A bar item's looks and text from the skin, and the tips that point at items. */
class ControlItemTest {
  final ScreencastFrameDisplayProperties prefs = new ScreencastFrameDisplayProperties();

  /**
   * Pixel 1, 1 of an 80 x 30 image, with the alpha bits masked off so only the colour is compared.
   */
  static int look(ControlItem item) {
    BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
    item.draw(img.getGraphics());
    return img.getRGB(1, 1) & 0xffffff;
  }

  @Test
  void hoverPressAndActiveChangeTheLook() {
    ControlItem item = new ControlItem("item.cancel", prefs);
    // Each state has its own colour: plain, hovered, then pressed, with active alone looking the
    // same as pressed.
    assertEquals(0x46464a, look(item));
    item.setHovered(true);
    assertEquals(0x5f5f64, look(item));
    item.setPressed(true);
    assertEquals(0x28282c, look(item));
    assertTrue(item.isActive()); // what StatePainter draws the toggled down look by
    item.setPressed(false);
    item.setHovered(false);
    item.setActive(true);
    assertEquals(0x28282c, look(item));
  }

  @Test
  void textTakesTheLabelsAndTheSizeComesFromTheSkin() {
    ControlItem time = new ControlItem("item.time", prefs);
    // The time item joins its two values with " / ".
    time.setValues("0:05", "1:00");
    assertEquals("0:05 / 1:00", time.getText());
    // 84 x 26 is the size the skin gives the time item.
    assertEquals(new Dimension(84, 26), time.getSize());
    assertTrue(ControlItem.exists("item.time", prefs));
    assertFalse(ControlItem.exists("item.nothing", prefs));
    // A type the skin lacks can still be built; it joins its labels with spaces and is sized wider
    // than 8 pixels.
    ControlItem plain = new ControlItem("item.nothing", prefs);
    plain.setLabels(new String[] {"a", "b"});
    assertEquals("a b", plain.getText());
    assertTrue(plain.getSize().width > 8);
  }

  /**
   * The window's bounds once they pass test, polled: the display tells a shown window the place it
   * gave it a while later, and until then the window can still report an earlier one.
   */
  static Rectangle reported(Window w, Predicate<Rectangle> test) throws Exception {
    // After the poll the bounds are read again and returned even if the test never passed, so the
    // asserts that follow report the actual place.
    CaptureAct.until(20000, () -> test.test(w.getBounds()));
    return w.getBounds();
  }

  @Test
  void aTipPointsAtItsAreaFromBelowOrAboveAndGoesAway() throws Exception {
    TooltipWindowManager tips = new TooltipWindowManager(new Frame(), prefs);
    tips.place("<html><body>Click <b>Record</b></body></html>", new Rectangle(400, 300, 70, 26));
    Window first = tips.tooltipWindow;
    assertTrue(first.isShowing());
    // Below the area means the top sits at 300 + 26 = 326, with the centre at 400 + 70 / 2 = 435,
    // allowing 1 for rounding the width by halves.
    Rectangle at = reported(first, r -> r.y == 326 && Math.abs(r.x + r.width / 2 - 435) <= 1);
    assertEquals(326, at.y);
    assertEquals(435, at.x + at.width / 2, 1);
    int bottom = Toolkit.getDefaultToolkit().getScreenSize().height;
    // An area at the bottom of the screen leaves no room below, so the tip goes above it, with its
    // bottom at the area's top.
    tips.place("<html><body>Tip</body></html>", new Rectangle(400, bottom - 26, 70, 26));
    // Placing a new tip disposes the previous window.
    assertFalse(first.isDisplayable());
    at = reported(tips.tooltipWindow, r -> r.y + r.height == bottom - 26);
    assertEquals(bottom - 26, at.y + at.height);
    FloatingWindowManager.setFloatingVisible(true);
    // Turning floating windows visible hides the tip.
    assertFalse(tips.tooltipWindow.isVisible());
    Window second = tips.tooltipWindow;
    tips.close();
    assertFalse(second.isDisplayable());
  }
}
