/*
 * Drives the recorder's settings dialog and pause tools through the mouse, keys and Swing calls,
 * as named steps of a script. main adds one skin argument per SKIN pair, so each tool item gets a
 * colour of its own, and passes run to CaptureAct.act. Steps run does not know go on to
 * CaptureAct.run. Steps share the static pos and length, the drawing toggle and its canvas; pos is
 * set by paused, so rw, ff, shown and play need paused first. Results go to standard output as
 * tab-separated lines that PauseToolsIT parses.
 */
package com.lorromex.it;

import static com.lorromex.it.CaptureAct.*;
import static java.awt.event.KeyEvent.*;

import com.lorromex.MediaInfo;
import com.lorromex.VideoStream;
import com.lorromex.capture.AnnotationPlayImageContainer;
import com.lorromex.common.CaptureState;
import com.lorromex.common.FolderContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * CaptureAct with the recorder's settings and the pause tools: the Settings item and its dialog,
 * step back and forward, play, screenshot and drawing. Its items get colours of their own (SKIN).
 * "shown" prints where CaptureAct's moving window is on screen in the capture area, once it agrees
 * (up to 20 s), and in the recorded frame of the position the bar steps to ("at"); "hide" hides it.
 */
public class PauseToolsAct {
  /**
   * One colour per tool item; each is paired with the item's name in SKIN and passed to clickItem
   * to find that item on screen.
   */
  static final Color CONFIG = new Color(0, 150, 150), RW = new Color(200, 0, 150), FF = new Color(150, 0, 200),
      SHOT = new Color(0, 200, 100), DRAW = new Color(200, 200, 0), DRAWING = new Color(250, 130, 0),
      PLAY = new Color(0, 60, 120);
  /**
   * Item name and colour alternate, so SKIN.length / 2 is the number of items, seven here.
   */
  static final Object[] SKIN = {"config", CONFIG, "rw", RW, "ff", FF, "shot", SHOT, "annotate", DRAW,
      "annotate.down", DRAWING, "play", PLAY};
  /**
   * The capture area on screen; magenta compares an image's width with AREA.width to tell a screen
   * grab from a recorded frame.
   */
  static final Rectangle AREA = new Rectangle(320, 272, 640, 480);
  /**
   * The screen row scanned for the moving window; in a recorded frame the same row is ROW -
   * AREA.y.
   */
  static final int ROW = 512 - 100 + 5;
  /**
   * pos is the position in ms the bar is taken to be at, length the end of the recording; both are
   * read by paused, moved by rw and ff, and play sets pos to length.
   */
  static long pos, length;
  /**
   * drawing is flipped by each draw step; canvas is the annotation container found when drawing
   * turns on, watched until it stops showing when it turns off.
   */
  static boolean drawing;
  static Component canvas;

  public static void main(String[] args) throws Exception {
    // Room for one more argument per skin entry after the given ones: three arguments become ten
    // with the seven entries.
    String[] all = Arrays.copyOf(args, args.length + SKIN.length / 2);
    for (int i = 0; i < SKIN.length / 2; i++) {
      Color c = (Color)SKIN[2 * i + 1];
      // For i = 0 this builds
      // som.*.applet.skin0=-som.*.item.config.background.color=rgb(0,150,150).
      all[args.length + i] = "som.*.applet.skin" + i + "=-som.*.item." + SKIN[2 * i] + ".background.color=rgb("
          + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    }
    CaptureAct.act(all, PauseToolsAct::run);
  }

  static void run(String step) throws Exception {
    System.err.println("PauseToolsAct: " + step);
    if (step.equals("settings")) {
      clickItem(CONFIG, 0);
      dialog(JSpinner.class);
    } else if (step.equals("choosekey")) chooseKey();
    else if (step.startsWith("minutes")) {
      // Sets the spinner's text as typing would, not its value; the digits follow the seven
      // letters of "minutes", so minutes5 gives "5".
      JTextField field = ((JSpinner.DefaultEditor)find(dialog(JSpinner.class), JSpinner.class, 0).getEditor()).getTextField();
      EventQueue.invokeAndWait(() -> field.setText(step.substring(7)));
    } else if (step.equals("annotnone")) {
      // Index 1 of the dialog's second combo box.
      JComboBox<?> annotate = combo(1);
      EventQueue.invokeAndWait(() -> annotate.setSelectedIndex(1));
    }
    else if (step.equals("save") || step.equals("close")) button(dialog(JSpinner.class), step.equals("save") ? "Save" : "Cancel");
    else if (step.equals("show"))
      System.out.println("settings\t" + combo(0).getItemAt(0) + "\t" + combo(1).getSelectedItem() + "\t"
          + find(dialog(JSpinner.class), JSpinner.class, 0).getValue());
    else if (step.equals("hotkeyk")) hotKey(VK_CONTROL, VK_ALT, VK_K);
    else if (step.equals("paused")) {
      CaptureAct.run(step);
      // Reads the bar's place every 300 ms until two reads agree; at starts null, so there are at
      // least two reads.
      for (java.awt.Point at = null; !bar().getLocation().equals(at); Thread.sleep(300))
        at = bar().getLocation(); // the bar slides back under the capture area
      // Both pos and length come from the last pause or resume point in the recording's state
      // file.
      pos = length = new CaptureState(FolderContext.get().file(recording(), "state").getPath())
          .getPauseAndResumePoints().last();
      System.out.println("paused\t" + pos);
    } else if (step.equals("rw") || step.equals("ff")) {
      clickItem(step.equals("rw") ? RW : FF, 0);
      // rw from 12345 gives 12344 / 1000 * 1000 = 12000, and from 12000 gives 11000, so a whole
      // second steps back a full second. ff from 12345 gives 13000, but never beyond length.
      pos = step.equals("rw") ? (pos - 1) / 1000 * 1000 : Math.min(length, (pos / 1000 + 1) * 1000);
      System.out.println("at\t" + pos);
    } else if (step.equals("shown")) {
      VideoStream video = (VideoStream)new MediaInfo(recording()).getVideoTrack().getAt(0);
      // frame is where the window is in the recorded frame at pos; shown is an array so the lambda
      // can write to it.
      int frame = magenta(video.imageAt(pos), ROW - AREA.y), shown[] = {-1};
      until(20000, () -> (shown[0] = magenta(screen(), ROW)) == frame);
      System.out.println("shown\t" + shown[0] + "\t" + frame);
      // Closed once its frame has been read.
      video.close();
    } else if (step.equals("play")) {
      clickItem(PLAY, 0);
      waitItem(PAUSE, RECORD);
      // Distinct x positions, so the printed count is how many different places the window showed
      // in.
      Set<Integer> seen = new HashSet<>(); // where the window shows while it plays
      until(60000, () -> {
        seen.add(magenta(screen(), ROW));
        // Playing has ended once the record item shows again.
        return !items(bar(), RECORD).isEmpty();
      });
      System.out.println("played\t" + seen.size());
      pos = length;
    } else if (step.equals("space")) { // pressed while it plays, then the frame it paused on
      clickItem(PLAY, 0);
      waitItem(PAUSE, RECORD);
      hotKey(VK_SPACE);
      waitItem(RECORD, PAUSE);
      // The colour the pause left on screen, read at a fixed point inside the capture area and
      // printed in hex.
      System.out.println("space\t" + Integer.toHexString(robot.getPixelColor(AREA.x + 80, AREA.y + 60).getRGB()));
    } else if (step.equals("hide")) EventQueue.invokeAndWait(() -> mover.setVisible(false));
    else if (step.equals("shot")) clickItem(SHOT, 0);
    else if (step.equals("draw")) { // on or off, once its canvas shows or has gone
      // The flag flips before the click: turning on clicks the DRAW colour, and turning off clicks
      // the pressed DRAWING colour the item shows while drawing.
      clickItem((drawing = !drawing) ? DRAW : DRAWING, 0);
      if (drawing) canvas = inWindow("drawing", w -> find(w, AnnotationPlayImageContainer.class, 0));
      else await("drawing gone", () -> !canvas.isShowing());
    }
    else if (step.equals("box")) shape("box", 400, 330, 560, 450);
    else if (step.equals("arrow")) shape("arrow", 800, 650, 620, 470);
    else CaptureAct.run(step);
  }

  static String recording() {
    // Takes the first .video name listed; without its extension it is the recording id.
    return FolderContext.get().getDir().list((d, n) -> n.endsWith(".video"))[0].replace(".video", "");
  }

  static BufferedImage screen() {
    // Grabbed from the screen origin, so image and screen coordinates match, and the grab is wider
    // than AREA.
    return robot.createScreenCapture(new Rectangle(0, 0, AREA.x + AREA.width, AREA.y + AREA.height));
  }

  /** The first x of the capture area in row y that is the moving window's magenta. */
  static int magenta(BufferedImage image, int y) {
    // A screen grab is scanned from AREA.x, giving x relative to the area; a recorded frame no
    // wider than the area is scanned from 0. Both give -1 when the row has no magenta.
    int left = image.getWidth() > AREA.width ? AREA.x : 0;
    for (int x = left; x < image.getWidth(); x++)
      if ((image.getRGB(x, y) & 0xffffff) == 0xff00ff) return x - left;
    return -1;
  }

  /** Picks the tool in the drawing's popup menu, then drags the shape. */
  static void shape(String tool, int x1, int y1, int x2, int y2) throws Exception {
    // A right click at a fixed point over the drawing opens its popup menu.
    robot.mouseMove(700, 600);
    robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
    JPopupMenu popup = await("popup menu", () -> {
      // While the popup is open it is the first element of the selected menu path.
      MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
      return path.length > 0 ? (JPopupMenu)path[0] : null;
    });
    EventQueue.invokeAndWait(() -> {
      // The tools are in the submenu that is the popup's first component; each one whose text
      // equals the tool is clicked.
      for (Component c : ((JMenu)popup.getComponent(0)).getMenuComponents())
        if (((JMenuItem)c).getText().equals(tool)) ((JMenuItem)c).doClick();
      // Closes the menu so the drag below reaches the canvas.
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
    robot.mouseMove(x1, y1);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Ten moves 30 ms apart make a drag with motion; the box from 400,330 to 560,450 moves 16 by
    // 12 each step.
    for (int i = 1; i <= 10; i++) {
      robot.mouseMove(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
      Thread.sleep(30);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  /** Choose... in the pause key's list, then the keys typed into the chooser and OK. */
  static void chooseKey() throws Exception {
    JComboBox<?> pause = combo(0);
    // invokeLater, so this thread goes on to wait for the chooser the selection opens.
    EventQueue.invokeLater(() -> pause.setSelectedIndex(2));
    JDialog chooser = dialog(JTextField.class);
    JTextField field = find(chooser, JTextField.class, 0);
    Rectangle r = new Rectangle(field.getLocationOnScreen(), field.getSize());
    // Clicks inside the field and waits for focus, so the keys pressed next go to it.
    click(r.x + 5, r.y + r.height / 2);
    until(20000, field::isFocusOwner);
    press(VK_CONTROL, VK_ALT, VK_K);
    // The chooser has taken the keys once its text ends with K.
    until(20000, () -> field.getText().endsWith("K"));
    System.out.println("typed\t" + field.getText());
    button(chooser, "OK");
  }

  static JComboBox<?> combo(int i) throws Exception {
    return find(dialog(JSpinner.class), JComboBox.class, i);
  }

  static void button(Container c, String text) throws Exception {
    // The button is clicked on the event thread, and the wait ends once its container no longer
    // shows.
    EventQueue.invokeLater(CaptureAct.find(c, text)::doClick);
    until(20000, () -> !c.isShowing());
  }

  /** The showing dialog holding a component of the type. */
  static JDialog dialog(Class<?> holding) throws Exception {
    // For JTextField it also requires no spinner, so the settings dialog does not match when the
    // chooser is wanted.
    return inWindow("dialog with " + holding.getSimpleName(), w -> w instanceof JDialog && find(w, holding, 0) != null
        && (holding != JTextField.class || find(w, JSpinner.class, 0) == null) ? (JDialog)w : null);
  }

  /** The i-th component of the type under c, depth first. */
  static <T> T find(Component c, Class<T> type, int i) {
    return find(c, type, new int[] {i});
  }

  static <T> T find(Component c, Class<T> type, int[] left) {
    // left[0] counts matches down across the whole walk. For i = 1 the first match lowers it to 0
    // and the walk goes on; the second match is returned.
    if (type.isInstance(c) && left[0]-- == 0) return type.cast(c);
    // Spinners are not entered, so their inner editor parts are never counted.
    if (c instanceof Container && !(c instanceof JSpinner))
      for (Component child : ((Container)c).getComponents()) {
        T found = find(child, type, left);
        if (found != null) return found;
      }
    return null;
  }
}
