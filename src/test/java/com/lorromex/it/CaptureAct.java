package com.lorromex.it;

import static java.awt.event.KeyEvent.*;

import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Function;
import javax.swing.AbstractButton;
import javax.swing.JTextPane;
import javax.swing.JWindow;

/**
 * Starts the program in this JVM and acts on its recorder as a user would: mouse clicks on the
 * bar's items (found by their skin colours), the pause hot key, the pause frame, the confirm
 * dialogs and the editor's links. args[0] is a comma-separated script, the rest the program's
 * arguments. From its first wait on it moves a window of its own around the screen's centre, and
 * the mouse while it waits. Each "paused" that ends a take "capturing" saw prints "recorded" and the
 * ms from the end of the take's countdown (or the act's input that started it) to the paused look:
 * the most the recording's clock can have run for that take.
 * A step that fails ends the JVM with 3.
 */
public class CaptureAct {
  static final Color RECORD = new Color(180, 32, 32), PAUSE = new Color(150, 110, 20),
      DONE = new Color(40, 120, 60), GREY = new Color(70, 70, 74);
  static Robot robot;
  static JWindow mover;
  static volatile int moves;
  static volatile long input, countedDown, clicked, handled;
  static long since;

  public static void main(String[] args) throws Exception {
    act(args, CaptureAct::run);
  }

  interface Step { void run(String step) throws Exception; }

  /** Runs act main in a JVM of its own on the recordings folder dir; its output if it ended well. */
  static String launch(String main, File dir, String script, String... more) throws Exception {
    String out = Launch.act(main, dir, 600, script, more);
    if (!out.endsWith("onExit\n")) throw new AssertionError(out);
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    return out;
  }

  /** Starts the program with args[1..], then runs each step of the script args[0]. */
  static void act(String[] args, Step steps) throws Exception {
    robot = new Robot();
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      // the countdown's window closes on the event thread before the take starts there
      if (e.getID() == WindowEvent.WINDOW_CLOSED && e.getSource().getClass().getName().endsWith("$FrameSink"))
        countedDown = System.currentTimeMillis();
      else if (e.getID() == MouseEvent.MOUSE_RELEASED) // the time after the program has done with it
        EventQueue.invokeLater(() -> handled = System.currentTimeMillis());
    }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    Launch.startProgram(Arrays.copyOfRange(args, 1, args.length));
    try {
      for (String step : args[0].split(","))
        steps.run(step);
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
    else if (step.equals("hotkey")) hotKey(VK_SHIFT, VK_CONTROL, VK_ALT, VK_P);
    else if (step.equals("pauseframe")) restorePauseFrame();
    else if (step.equals("capturing")) {
      waitItem(PAUSE, RECORD);
      since = Math.max(input, countedDown);
    } else if (step.equals("paused")) {
      waitItem(RECORD, PAUSE);
      if (since > 0) System.out.println("recorded\t" + (System.currentTimeMillis() - since));
      since = 0;
    }
    else if (step.equals("back")) link("back");
    else if (step.equals("detail")) pane("href=\"back\"");
    else if (step.equals("exit")) link("exit:");
    else if (step.equals("files")) System.out.println("files\t" + files());
    else if (step.startsWith("wait")) move(Integer.parseInt(step.substring(4)));
    else throw new IllegalArgumentException(step);
  }

  /** The recorder's bar: the widest showing window 20 to 60 pixels tall. */
  static Window bar() throws Exception {
    return await("recorder bar", () -> Arrays.stream(Window.getWindows())
        .filter(w -> w.isShowing() && w.getHeight() >= 20 && w.getHeight() <= 60 && w.getWidth() > 150)
        .max(Comparator.comparingInt(Window::getWidth)).orElse(null));
  }

  /** Polls find every 50 ms until it gives something other than null or false; null after ms. */
  public static <T> T until(long ms, Callable<T> find) throws Exception {
    for (long end = System.currentTimeMillis() + ms;; Thread.sleep(50)) {
      T found = find.call();
      if (Boolean.FALSE.equals(found)) found = null;
      if (found != null || System.currentTimeMillis() > end) return found;
    }
  }

  /** What find gives, polled for up to 20 s. */
  public static <T> T await(String what, Callable<T> find) throws Exception {
    return Objects.requireNonNull(until(20000, find), "no " + what);
  }

  /** The first thing find gives for a showing window, polled for. */
  static <T> T inWindow(String what, Function<Window, T> find) throws Exception {
    return await(what, () -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(find)
        .filter(Objects::nonNull).findFirst().orElse(null));
  }

  /** Left edges of the bar's items of colour c, left to right, on a row above the items' text. */
  static List<Integer> items(Window bar, Color c) {
    robot.mouseMove(5, 5); // away from the items' hover look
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
    await("item of " + c, () -> !items(bar(), c).isEmpty() && (absent == null || items(bar(), absent).isEmpty()));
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

  static void click(int x, int y) throws Exception {
    // the bar takes no click within 500 ms of the last it has done with (a slow one, or one that asked, ends late)
    until(20000, () -> handled >= clicked && System.currentTimeMillis() - handled > 500);
    input = clicked = System.currentTimeMillis();
    robot.mouseMove(x, y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  /** Clicks Restart or Cancel, then Yes in the question that follows. */
  static void confirm(int n) throws Exception {
    clickItem(GREY, n);
    AbstractButton yes = inWindow("question", w -> find(w, "Yes"));
    EventQueue.invokeLater(yes::doClick);
    if (n == 0) // Restart: the recording goes, the bar sets up anew
      await("a new start", () -> !yes.isShowing() && files() == 0 && items(bar(), DONE).isEmpty());
  }

  static AbstractButton find(Component c, String text) {
    return EditorAct.find(c, AbstractButton.class, b -> text.equals(b.getText()));
  }

  /** A hot key pressed once the bar has the focus. */
  static void hotKey(int... keys) throws Exception {
    Window bar = bar();
    click(bar.getX() + 2, bar.getY() + 2);
    until(20000, bar::isFocused);
    press(keys);
  }

  static void press(int... keys) {
    input = System.currentTimeMillis();
    for (int k : keys) robot.keyPress(k);
    for (int i = keys.length - 1; i >= 0; i--) robot.keyRelease(keys[i]);
  }

  /** The user restores the minimized pause frame. */
  static void restorePauseFrame() throws Exception {
    Frame f = Arrays.stream(Frame.getFrames()).filter(w -> "Pause Recording".equals(w.getTitle()) && w.isDisplayable())
        .findFirst().orElseThrow(() -> new AssertionError("no pause frame"));
    EventQueue.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_DEICONIFIED)));
  }

  /** Clicks a link of the editor window once it shows one. */
  static void link(String href) throws Exception {
    JTextPane pane = pane("href=\"" + href + "\"");
    EventQueue.invokeLater(() -> EditorAct.click(pane, href));
  }

  /** The editor window's pane holding text, once it shows. */
  static JTextPane pane(String text) throws Exception {
    return inWindow("pane with " + text, w -> w instanceof Frame ? EditorAct.findPane(w, text) : null);
  }

  /** Files of recordings in the recordings folder (tmps= argument). */
  static int files() {
    return FolderContext.get().getDir().list((d, n) -> Character.isDigit(n.charAt(0))).length;
  }

  /** Waits tenths of a second moving the mouse a step a tenth; the first shows the own window, which moves on. */
  static void move(int tenths) throws Exception {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int cx = screen.width / 2, cy = screen.height / 2;
    if (mover == null)
      EventQueue.invokeAndWait(() -> {
        mover = new JWindow();
        mover.getContentPane().setBackground(Color.MAGENTA);
        mover.setBounds(cx - 200, cy - 100, 60, 40);
        mover.setVisible(true);
        new javax.swing.Timer(100, e -> mover.setLocation(cx - 200 + ++moves % 20 * 10, cy - 100)).start();
      });
    for (int i = 0; i < tenths; i++, Thread.sleep(100))
      robot.mouseMove(cx + moves % 20 * 10 - 100, cy + 50);
  }
}
