package com.lorromex.it;

import com.lorromex.PlayImageContainer;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * Starts the program on a recording's detail view in this JVM and prints what it sees: "frame" and
 * the picture's first pixel, then after Back "recorder" and the id the recorder opened; or
 * "message" when the failure message shows.
 */
public class PlaybackAct {
  public static void main(String[] args) throws Exception {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream err = System.err;
    System.setErr(new PrintStream(log, true) {
      @Override
      public void write(byte[] b, int off, int len) {
        super.write(b, off, len);
        err.write(b, off, len);
      }
    });
    Class.forName("RecorderWithSidePanel").getMethod("main", String[].class)
        .invoke(null, (Object)Arrays.copyOfRange(args, 1, args.length));
    if (args[0].equals("damaged")) {
      await(() -> find(c -> c instanceof javax.swing.JTextPane
          && ((javax.swing.JTextPane)c).getText().contains("Failed to load recording for playback.")));
      System.out.println("message");
    } else {
      PlayImageContainer picture = (PlayImageContainer)await(() -> find(
          c -> c instanceof PlayImageContainer && ((PlayImageContainer)c).m_image != null));
      System.out.println("frame\t" + Integer.toHexString(picture.m_image.getRGB(0, 0)));
      Component back = await(() -> EditorAct.findPane(frame(), "href=\"back\""));
      EventQueue.invokeLater(() -> EditorAct.click((javax.swing.JTextPane)back, "back"));
      String opened = await(() -> {
        String text = log.toString();
        int at = text.indexOf("(doCapture: doCapture");
        return at < 0 ? null : text.substring(text.lastIndexOf("Capture id: ", at) + 12, at - 1);
      });
      System.out.println("recorder\t" + opened);
    }
    System.exit(0);
  }

  static Frame frame() {
    for (Frame f : Frame.getFrames())
      if (f.isShowing()) return f;
    return null;
  }

  static Component find(java.util.function.Predicate<Component> test) {
    for (Frame f : Frame.getFrames()) {
      Component found = find(f, test);
      if (found != null) return found;
    }
    return null;
  }

  static Component find(Component c, java.util.function.Predicate<Component> test) {
    if (test.test(c)) return c;
    if (c instanceof java.awt.Container)
      for (Component child : ((java.awt.Container)c).getComponents()) {
        Component found = find(child, test);
        if (found != null) return found;
      }
    return null;
  }

  static <T> T await(Supplier<T> what) throws InterruptedException {
    for (int i = 0; i < 300; i++) {
      T found = what.get();
      if (found != null) return found;
      Thread.sleep(100);
    }
    System.out.println("timeout");
    System.exit(1);
    return null;
  }
}
