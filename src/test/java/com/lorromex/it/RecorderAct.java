package com.lorromex.it;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

/**
 * Starts the program's recorder in this JVM and uses its screen through the mouse as a user
 * would, finding things by their skin colours (SKIN gives the items colours of their own); prints
 * what it sees, one line each.
 */
public class RecorderAct {
  public static final String[] SKIN = {"item.cancel.background.color=rgb(10,200,30)",
      "item.size.background.color=rgb(200,10,30)", "item.size.hover.background.color=rgb(200,10,90)",
      "item.size.menu.entry.background.color=rgb(30,10,200)", "item.size.menu.entry.down.background.color=rgb(90,10,200)",
      "item.hide.toggled.background.color=rgb(10,90,200)", "item.hide.toggled.hover.background.color=rgb(150,200,10)",
      "item.hide.toggled.down.background.color=rgb(200,150,10)", "captureframe.sizelabel.background.color=rgb(120,10,120)"};
  static final int ORANGE = 0xff5a00, BAR = 0x2d2d30, REC = 0xb42020, CANCEL = 0x0ac81e, SIZE = 0xc80a1e,
      SIZE_HOVER = 0xc80a5a, ENTRY = 0x1e0ac8, ENTRY_DOWN = 0x5a0ac8, HIDE = 0x0a5ac8, LABEL = 0x780a78;
  static Robot robot;

  /** args: scenario (screen, size, hide, cancel), then the program's arguments. */
  public static void main(String[] args) throws Exception {
    Launch.startProgram(Arrays.copyOfRange(args, 1, args.length));
    robot = new Robot();
    Rectangle rec = await(REC), r = CaptureAct.until(20000, RecorderAct::rect);
    if (args[0].equals("screen")) {
      print("rect", r, "bar", await(BAR), "rec", rec, "tip",
          CaptureAct.until(20000, () -> find(new Rectangle(0, rec.y + rec.height, 4000, 4000), 0xffffff)));
      drag(r.x + r.width + 2, r.y + r.height + 2, 60, 40);
      print("resized", CaptureAct.until(20000, RecorderAct::rect));
    } else if (args[0].equals("size")) {
      chooseSize(-1);
      print("last", CaptureAct.until(20000, () -> {
        Rectangle now = rect();
        return r.equals(now) ? null : now;
      }));
      chooseSize(0);
      CaptureAct.until(20000, () -> find(ORANGE) == null); // full screen: the rectangle goes
      print("first", find(ORANGE), "bar", await(BAR));
    } else if (args[0].equals("hide")) {
      Rectangle box = await(HIDE);
      robot.mouseMove(box.x + 2, box.y + box.height / 2);
      String hover = colourAfter(box.x + 2, box.y + 2, HIDE);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      print("hover", hover, "down", colourAfter(box.x + 2, box.y + 2, Integer.parseInt(hover, 16)));
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      CaptureAct.until(20000, () -> find(ORANGE) == null);
      print("hidden", find(ORANGE));
      Thread.sleep(500); // the bar takes no click within 500 ms of the last
      click(box);
      print("shown", await(ORANGE));
    } else {
      click(await(CANCEL));
      CaptureAct.until(20000, RecorderAct::pane);
      print("asked", message());
      answer("No");
      print("stays", find(ORANGE) != null && pane() == null);
      click(await(CANCEL));
      answer("Yes");
      Thread.sleep(120000); // the program ends this JVM before
    }
    System.exit(0);
  }

  /** Opens the size menu and picks its entry i (-1 = the last). */
  static void chooseSize(int i) throws Exception {
    click(await(SIZE, SIZE_HOVER));
    Rectangle menu = await(ENTRY, ENTRY_DOWN);
    List<Rectangle> entries = new ArrayList<>();
    BufferedImage img = screen();
    for (int y = menu.y, top = -1; y <= menu.y + menu.height; y++) {
      int c = img.getRGB(menu.x + 1, y) & 0xffffff;
      if ((c == ENTRY || c == ENTRY_DOWN) && top < 0) top = y;
      else if (c != ENTRY && c != ENTRY_DOWN && top >= 0) {
        entries.add(new Rectangle(menu.x, top, menu.width, y - top));
        top = -1;
      }
    }
    click(entries.get(i < 0 ? entries.size() - 1 : i));
  }

  static void print(Object... pairs) {
    StringBuilder line = new StringBuilder("seen");
    for (Object o : pairs)
      line.append('\t').append(o instanceof Rectangle ? ((Rectangle)o).x + "," + ((Rectangle)o).y + ","
          + ((Rectangle)o).width + "," + ((Rectangle)o).height : o);
    System.out.println(line);
  }

  static BufferedImage screen() {
    return robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
  }

  /** The colour of a pixel once it is no longer the given one (or after 20 s). */
  static String colourAfter(int x, int y, int from) throws Exception {
    Integer c = CaptureAct.until(20000, () -> {
      int now = robot.getPixelColor(x, y).getRGB() & 0xffffff;
      return now != from ? now : null;
    });
    return String.format("%06x", c != null ? c : from);
  }

  /** The bounds of the screen's pixels of the given colours, or null. */
  static Rectangle find(int... colours) {
    return find(new Rectangle(0, 0, 4000, 4000), colours);
  }

  /** The same once they show (the screen repaints late at times). */
  static Rectangle await(int... colours) throws Exception {
    return CaptureAct.until(20000, () -> find(colours));
  }

  /** The same within an area of the screen. */
  static Rectangle find(Rectangle area, int... colours) {
    return find(screen(), area, colours);
  }

  static Rectangle find(BufferedImage img, Rectangle area, int... colours) {
    Rectangle box = null;
    for (int y = area.y; y < Math.min(img.getHeight(), area.y + area.height); y++)
      for (int x = area.x; x < Math.min(img.getWidth(), area.x + area.width); x++)
        for (int c : colours)
          if ((img.getRGB(x, y) & 0xffffff) == c)
            box = box == null ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
    return box;
  }

  /**
   * The capture rectangle's bounds once its border shows whole: each pixel of the outline orange or
   * a handle's white, none of a window not yet moved or painted. Else null.
   */
  static Rectangle rect() {
    BufferedImage img = screen();
    Rectangle r = find(img, new Rectangle(0, 0, 4000, 4000), ORANGE);
    if (r == null) return null;
    for (int x = r.x; x < r.x + r.width; x++)
      for (int y = r.y; y < r.y + r.height; y += x == r.x || x == r.x + r.width - 1 ? 1 : r.height - 1)
        if ((img.getRGB(x, y) & 0xffffff) != ORANGE && (img.getRGB(x, y) & 0xffffff) != 0xffffff) return null;
    return r;
  }

  /** Clicks the middle of r; the bar takes no click within 500 ms of its last, so a second passes after it. */
  static void click(Rectangle r) throws Exception {
    robot.mouseMove(r.x + r.width / 2, r.y + r.height / 2);
    Thread.sleep(200);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    Thread.sleep(1000);
  }

  /** Drags the mouse from x, y by dx, dy; prints the size label and the rectangle once it has followed. */
  static void drag(int x, int y, int dx, int dy) throws Exception {
    Rectangle from = find(ORANGE);
    robot.mouseMove(x, y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++) {
      robot.mouseMove(x + dx * i / 10, y + dy * i / 10);
      Thread.sleep(50);
    }
    CaptureAct.until(20000, () -> {
      Rectangle r = find(ORANGE);
      return r != null && r.width == from.width + dx && r.height == from.height + dy && find(LABEL) != null;
    });
    print("label", find(LABEL), "while", find(ORANGE));
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  /**
   * Answers the question once it shows, by its button, and waits until it has gone; then a second
   * more, as the bar counts the click that asked it from when it closes.
   */
  static void answer(String text) throws Exception {
    AbstractButton b = CaptureAct.find(CaptureAct.until(20000, RecorderAct::pane), text);
    EventQueue.invokeLater(b::doClick);
    CaptureAct.until(20000, () -> pane() == null);
    Thread.sleep(1000);
  }

  static JOptionPane pane() {
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && w.isShowing()) {
        JOptionPane p = EditorAct.find(w, JOptionPane.class);
        if (p != null) return p;
      }
    return null;
  }

  static String message() {
    return pane() == null ? null : String.valueOf(pane().getMessage());
  }
}
