package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** A bar item's looks and text from the skin, and the tips that point at items. */
class ControlItemTest {
  final ScreencastFrameDisplayProperties prefs = new ScreencastFrameDisplayProperties();

  static int look(ControlItem item) {
    BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
    item.draw(img.getGraphics());
    return img.getRGB(1, 1) & 0xffffff;
  }

  @Test
  void hoverPressAndActiveChangeTheLook() {
    ControlItem item = new ControlItem("item.cancel", prefs);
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
    time.setValues("0:05", "1:00");
    assertEquals("0:05 / 1:00", time.getText());
    assertEquals(new Dimension(84, 26), time.getSize());
    assertTrue(ControlItem.exists("item.time", prefs));
    assertFalse(ControlItem.exists("item.nothing", prefs));
    ControlItem plain = new ControlItem("item.nothing", prefs);
    plain.setLabels(new String[] {"a", "b"});
    assertEquals("a b", plain.getText());
    assertTrue(plain.getSize().width > 8);
  }

  @Test
  void aTipPointsAtItsAreaFromBelowOrAboveAndGoesAway() {
    TooltipWindowManager tips = new TooltipWindowManager(new Frame(), prefs);
    tips.place("<html><body>Click <b>Record</b></body></html>", new Rectangle(400, 300, 70, 26));
    Window first = tips.tooltipWindow;
    assertTrue(first.isShowing());
    assertEquals(326, first.getY());
    assertEquals(435, first.getX() + first.getWidth() / 2, 1);
    int bottom = Toolkit.getDefaultToolkit().getScreenSize().height;
    tips.place("<html><body>Tip</body></html>", new Rectangle(400, bottom - 26, 70, 26));
    assertFalse(first.isDisplayable());
    assertEquals(bottom - 26, tips.tooltipWindow.getY() + tips.tooltipWindow.getHeight());
    FloatingWindowManager.setFloatingVisible(true);
    assertFalse(tips.tooltipWindow.isVisible());
    Window second = tips.tooltipWindow;
    tips.close();
    assertFalse(second.isDisplayable());
  }
}
