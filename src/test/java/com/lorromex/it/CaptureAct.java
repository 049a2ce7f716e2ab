package com.lorromex.it;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTextPane;
import javax.swing.JWindow;

/**
 * Starts the program in this JVM and acts on its recorder as a user would: mouse clicks on the
 * bar's items (found by their skin colours), the pause hot key, the pause frame, the confirm
 * dialogs and the editor's links. args[0] is a comma-separated script, the rest the program's
 * arguments. While it waits it moves a window of its own and the mouse around the screen's centre.
 * A step that fails ends the JVM with 3.
 */
public class CaptureAct {
  static final Color RECORD = new Color(180, 32, 32), PAUSE = new Color(150, 110, 20),
      DONE = new Color(40, 120, 60), GREY = new Color(70, 70, 74);
  static Robot robot;
  static JWindow mover;
  static int moves;
  static String[] args;

  public static void main(String[] args) throws Exception {
    CaptureAct.args = args;
    robot = new Robot();
    Class.forName("RecorderWithSidePanel").getMethod("main", String[].class)
        .invoke(null, (Object)Arrays.copyOfRange(args, 1, args.length));
    try {
      for (String step : args[0].split(","))
        run(step);
    } catch (Throwable t) {
      t.printStackTrace();
      System.exit(3);
    }
  }

  static void run(String step) throws Exception {
    System.err.println("CaptureAct: " + step);
    if (step.equals("record")) clickItem(RECORD, 0);
    else if (step.equals("pause")) clickItem(PAUSE, 0);
    else if (step.equals("done")) clickItem(DONE, 0);
    else if (step.equals("restart")) confirm(0);
    else if (step.equals("cancel")) confirm(1);
    else if (step.equals("hotkey")) hotKey();
    else if (step.equals("pauseframe")) restorePauseFrame();
    else if (step.equals("capturing")) waitItem(PAUSE, RECORD);
    else if (step.equals("paused")) waitItem(RECORD, PAUSE);
    else if (step.equals("back")) link("back");
    else if (step.equals("detail")) pane("href=\"back\"");
    else if (step.equals("exit")) link("exit:");
    else if (step.equals("files")) System.out.println("files\t" + files());
    else if (step.startsWith("wait")) move(Integer.parseInt(step.substring(4)));
    else throw new IllegalArgumentException(step);
  }

  /** The recorder's bar: the widest showing window 20 to 60 pixels tall. */
  static Window bar() throws Exception {
    for (int i = 0; i < 200; i++) {
      Window found = null;
      for (Window w : Window.getWindows())
        if (w.isShowing() && w.getHeight() >= 20 && w.getHeight() <= 60 && w.getWidth() > 150
            && (found == null || w.getWidth() > found.getWidth()))
          found = w;
      if (found != null) return found;
      Thread.sleep(100);
    }
    throw new AssertionError("no recorder bar");
  }

  /** Left edges of the bar's items of colour c, left to right, on a row above the items' text. */
  static List<Integer> items(Window bar, Color c) {
    robot.mouseMove(5, 5);
    robot.waitForIdle();
    BufferedImage image = robot.createScreenCapture(bar.getBounds());
    List<Integer> xs = new ArrayList<>();
    int y = image.getHeight() / 4;
    for (int x = 0; x < image.getWidth(); x++)
      if (image.getRGB(x, y) == c.getRGB() && (x == 0 || image.getRGB(x - 1, y) != c.getRGB()))
        xs.add(x);
    return xs;
  }

  /** Waits until the bar has an item of colour c and none of colour absent. */
  static void waitItem(Color c, Color absent) throws Exception {
    for (int i = 0; i < 150; i++) {
      if (!items(bar(), c).isEmpty() && (absent == null || items(bar(), absent).isEmpty())) return;
      Thread.sleep(100);
    }
    throw new AssertionError("no item of " + c);
  }

  /** Clicks the first item of colour c, or the n-th grey one after Done (0 = Restart, 1 = Cancel). */
  static void clickItem(Color c, int n) throws Exception {
    waitItem(c, null);
    Window bar = bar();
    List<Integer> xs = items(bar, c);
    for (String was = ""; !was.equals(bar.getBounds() + "" + xs); xs = items(bar = bar(), c)) {
      was = bar.getBounds() + "" + xs;
      Thread.sleep(700); // the bar rebuilds its items a while after a change of state
    }
    int done = c == GREY ? items(bar, DONE).get(0) : 0;
    xs.removeIf(x -> x < done);
    click(bar.getX() + xs.get(n) + 10, bar.getY() + bar.getHeight() / 2);
  }

  static void click(int x, int y) {
    robot.mouseMove(x, y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
  }

  /** Clicks Restart or Cancel, then Yes in the question that follows. */
  static void confirm(int n) throws Exception {
    clickItem(GREY, n);
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        AbstractButton yes = w.isShowing() ? find(w, "Yes") : null;
        if (yes != null) {
          EventQueue.invokeLater(yes::doClick);
          Thread.sleep(1000);
          return;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no question");
  }

  static AbstractButton find(Component c, String text) {
    if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText())) return (AbstractButton)c;
    if (c instanceof java.awt.Container)
      for (Component child : ((java.awt.Container)c).getComponents()) {
        AbstractButton found = find(child, text);
        if (found != null) return found;
      }
    return null;
  }

  /** The record hot key pressed while the bar has the focus. */
  static void hotKey() throws Exception {
    Window bar = bar();
    click(bar.getX() + 2, bar.getY() + 2);
    Thread.sleep(300);
    int[] keys = {KeyEvent.VK_SHIFT, KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_P};
    for (int k : keys) robot.keyPress(k);
    for (int i = keys.length - 1; i >= 0; i--) robot.keyRelease(keys[i]);
    robot.waitForIdle();
  }

  /** The user restores the minimized pause frame. */
  static void restorePauseFrame() throws Exception {
    for (Frame f : Frame.getFrames())
      if ("Pause Recording".equals(f.getTitle()) && f.isDisplayable()) {
        EventQueue.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_DEICONIFIED)));
        return;
      }
    throw new AssertionError("no pause frame");
  }

  /** Clicks a link of the editor window once it shows one. */
  static void link(String href) throws Exception {
    JTextPane pane = pane("href=\"" + href + "\"");
    EventQueue.invokeLater(() -> EditorAct.click(pane, href));
  }

  /** The editor window's pane holding text, once it shows. */
  static JTextPane pane(String text) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Frame f : Frame.getFrames()) {
        JTextPane pane = f.isShowing() ? EditorAct.findPane(f, text) : null;
        if (pane != null) return pane;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no pane with " + text);
  }

  /** Files of recordings in the recordings folder (tmps= argument). */
  static int files() {
    String dir = System.getProperty("user.dir");
    for (String a : args)
      if (a.startsWith("tmps=")) dir = a.substring(5, a.indexOf(','));
    String[] names = new File(dir).list((d, n) -> Character.isDigit(n.charAt(0)));
    return names == null ? 0 : names.length;
  }

  /** Waits tenths of a second, moving the own window and the mouse a step each tenth. */
  static void move(int tenths) throws Exception {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int cx = screen.width / 2, cy = screen.height / 2;
    if (mover == null) {
      EventQueue.invokeAndWait(() -> {
        mover = new JWindow();
        mover.getContentPane().setBackground(Color.MAGENTA);
        mover.setBounds(cx - 100, cy - 100, 60, 40);
        mover.setVisible(true);
      });
    }
    for (int i = 0; i < tenths; i++, moves++) {
      int dx = (moves % 20) * 10 - 100;
      EventQueue.invokeLater(() -> mover.setLocation(cx - 100 + dx, cy - 100));
      robot.mouseMove(cx + dx, cy + 50);
      Thread.sleep(100);
    }
  }
}
