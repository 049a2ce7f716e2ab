package com.lorromex.it;

import com.lorromex.PlayImageContainer;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.swing.JTextPane;

/**
 * Starts the program on a recording's detail view in this JVM and prints what it sees: "frame" and
 * the picture's first pixel, then after Back "recorder" and the id the recorder opened; or
 * "message" when the failure message shows over the detail view (with its Back link), and with
 * "damaged-back", after OK and Back, "recorder" once the recorder shows its bar.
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
    Launch.startProgram(Arrays.copyOfRange(args, 1, args.length));
    if (args[0].startsWith("damaged")) {
      await(() -> find(c -> c instanceof JTextPane
          && EditorAct.findPane(c, "Failed to load recording for playback.") != null));
      await(() -> EditorAct.findPane(EditorAct.frame(), "href=\"back\""));
      System.out.println("message");
      if (args[0].equals("damaged-back")) {
        EventQueue.invokeAndWait(await(() -> CaptureAct.find(EditorAct.frame(), "OK"))::doClick);
        CaptureAct.link("back");
        await(() -> log.toString().contains("doCapture [showing]"));
        CaptureAct.bar();
        System.out.println("recorder");
      }
    } else {
      PlayImageContainer picture = (PlayImageContainer)await(() -> find(
          c -> c instanceof PlayImageContainer && ((PlayImageContainer)c).m_image != null));
      System.out.println("frame\t" + Integer.toHexString(picture.m_image.getRGB(0, 0)));
      JTextPane back = await(() -> EditorAct.findPane(EditorAct.frame(), "href=\"back\""));
      EventQueue.invokeLater(() -> EditorAct.click(back, "back"));
      String opened = await(() -> {
        String text = log.toString();
        int at = text.indexOf("(doCapture: doCapture");
        return at < 0 ? null : text.substring(text.lastIndexOf("Capture id: ", at) + 12, at - 1);
      });
      System.out.println("recorder\t" + opened);
    }
    System.exit(0);
  }

  static Component find(Predicate<Component> test) {
    for (Frame f : Frame.getFrames()) {
      Component found = EditorAct.find(f, Component.class, test);
      if (found != null) return found;
    }
    return null;
  }

  static <T> T await(Callable<T> find) throws Exception {
    T found = CaptureAct.until(30000, find);
    if (found == null) {
      System.out.println("timeout");
      System.exit(1);
    }
    return found;
  }
}
