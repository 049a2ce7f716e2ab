package com.lorromex;

import com.lorromex.common.AudioMixers;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Platform;
import com.lorromex.common.ThreadUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the product's native library, which can't be had here. Its global mouse hook and
 * global hot keys see only the program's own windows: the mouse presses and key presses AWT
 * delivers to them.
 */
public class Native {
  private static final List<NativeMouseListener> mouseListeners = new CopyOnWriteArrayList<NativeMouseListener>();
  private static volatile HotKeyCallback hotKeyCallback;
  private static volatile Set<String> hotKeys = new HashSet<String>();
  private static boolean installed;

  private static synchronized void install() {
    if (installed || GraphicsEnvironment.isHeadless())
      return;
    installed = true;
    Toolkit.getDefaultToolkit().addAWTEventListener(Native::dispatch,
        AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
  }

  private static void dispatch(AWTEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
      MouseEvent e = (MouseEvent) event;
      for (NativeMouseListener listener : mouseListeners)
        listener.mouseClicked(e.getXOnScreen(), e.getYOnScreen(), e.getButton());
    } else if (event.getID() == KeyEvent.KEY_PRESSED) {
      HotKeyCallback callback = hotKeyCallback;
      String key = keyText((KeyEvent) event);
      if (callback != null && key != null && hotKeys.contains(key))
        callback.onHotKeyPressed(key);
    }
  }

  /** The key in the stored hot key form, "SHIFT-CTRL-ALT-P"; null without a modifier or key name. */
  static String keyText(KeyEvent e) {
    String name = HotKeyFormatter.keyName(e);
    boolean ctrl = Platform.isMac() ? e.isMetaDown() : e.isControlDown();
    if (name == null || !(e.isShiftDown() || ctrl || e.isAltDown()))
      return null;
    return (e.isShiftDown() ? "SHIFT-" : "") + (ctrl ? "CTRL-" : "") + (e.isAltDown() ? "ALT-" : "") + name;
  }

  public static void addMouseListener(NativeMouseListener listener) {
    install();
    mouseListeners.add(listener);
  }

  public static void removeMouseListener(NativeMouseListener listener) {
    mouseListeners.remove(listener);
  }

  /** Registers the hot keys (stored form; null and "" are skipped) for callback; null clears them. */
  public static void setHotKeys(HotKeyCallback callback, String... keys) {
    install();
    Set<String> set = new HashSet<String>();
    if (callback != null)
      for (String key : Arrays.asList(keys))
        if (key != null && !key.isEmpty())
          set.add(key);
    hotKeys = set;
    hotKeyCallback = callback;
  }

  // ---- webcam and mic volume
  // One stand-in camera whose frames are drawn test pictures with a running counter, and a volume
  // level kept per microphone (the stand-in microphone line plays at that volume).

  private static final String CAMERA = "Stand-in Camera";
  private static final int[][] CAMERA_SIZES = {{160, 120}, {320, 240}, {640, 480}, {1280, 720}};
  private static Thread webCamThread;
  private static final Map<String, Long> micIds = new HashMap<String, Long>();
  private static final Map<Long, Integer> micVolumes = new HashMap<Long, Integer>();

  public static List<String> getWebCamNames() {
    return Collections.singletonList(CAMERA);
  }

  /** Reports each size the camera at index offers. */
  public static void findWebCamSizes(PresetSizeObserver observer, int index) {
    if (index != 0)
      return;
    for (int[] size : CAMERA_SIZES)
      observer.addSize(size[0], size[1]);
  }

  /** Delivers width x height frames at fps to the callback on its own thread until stopped. */
  public static synchronized void startWebCamListener(final WebcamFrameCallback callback, int index, final int fps,
      final int width, final int height) {
    stopWebCamListener();
    if (index != 0)
      return;
    webCamThread = new Thread(() -> {
      long start = System.currentTimeMillis();
      for (int frame = 0; !Thread.currentThread().isInterrupted(); frame++) {
        callback.onFrame(testPicture(frame, width, height, System.currentTimeMillis() - start), fps);
        long due = start + (frame + 1) * 1000L / fps;
        try {
          Thread.sleep(Math.max(1, due - System.currentTimeMillis()));
        } catch (InterruptedException e) {
          return;
        }
      }
    }, "StandInWebCam");
    webCamThread.start();
  }

  public static synchronized void stopWebCamListener() {
    ThreadUtils.stopThread(webCamThread, "StandInWebCam", true);
    webCamThread = null;
  }

  private static BufferedImage testPicture(int frame, int width, int height, long ms) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    Color[] bars = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE};
    for (int i = 0; i < bars.length; i++) {
      g.setColor(bars[i]);
      g.fillRect(i * width / bars.length, 0, width / bars.length + 1, height);
    }
    int x = (int) (ms / 10 % width);
    g.setColor(Color.BLACK);
    g.fillRect(x, 0, 4, height);
    g.fillRect(0, height / 2 - height / 8, width, height / 4);
    g.setColor(Color.WHITE);
    g.setFont(new Font("SansSerif", Font.BOLD, Math.max(10, height / 10)));
    g.drawString(String.format("#%d  %d.%ds", frame, ms / 1000, ms / 100 % 10), 8, height / 2 + height / 20);
    g.dispose();
    return image;
  }

  /** An id for a microphone the system lists, -1 for any other name. */
  public static synchronized long findMicNativeId(String micName) {
    if (micName == null || !AudioMixers.listMicrophones().containsKey(micName))
      return -1;
    Long id = micIds.get(micName);
    if (id == null)
      micIds.put(micName, id = Long.valueOf(micIds.size() + 1));
    return id.longValue();
  }

  /** The volume, 0..100 (70 until set). */
  public static synchronized int getMicVolumeLevel(long micNativeId) {
    Integer level = micVolumes.get(micNativeId);
    return level == null ? 70 : level.intValue();
  }

  public static synchronized void setMicVolumeLevel(long micNativeId, int level) {
    micVolumes.put(micNativeId, Math.max(0, Math.min(100, level)));
  }
}
