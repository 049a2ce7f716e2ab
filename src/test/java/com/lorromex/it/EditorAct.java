package com.lorromex.it;

import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.function.Predicate;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** Starts the program in this JVM, waits for its window, then closes it as a user would (or tells its header). */
public class EditorAct {
  public static void main(String[] args) throws Exception {
    Launch.startProgram(Arrays.copyOfRange(args, 1, args.length));
    Frame shown = CaptureAct.until(60000, EditorAct::frame);
    EventQueue.invokeLater(() -> {
      if (args[0].equals("close"))
        shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
      else if (args[0].equals("exitPair"))
        submitExitForm();
      else if (args[0].equals("header")) {
        System.out.println("header\t" + findPane(shown, "</b>").getText().replaceAll("\\s+", " "));
        System.exit(0);
      }
      else
        click(findPane(shown, "href=\"exit:"), "exit:");
    });
  }

  /** A form in one of the program's HTML panes submitting the pair exit=1. */
  static void submitExitForm() {
    JFrame frame = new JFrame();
    JTextPane pane = new JTextPane();
    FormUtils.setHtml(pane, "<html><body><form action=\"editor\"><input type=\"hidden\" name=\"exit\" value=\"1\">"
        + "<input type=\"submit\" value=\"Exit\"></form></body></html>");
    frame.add(pane);
    frame.pack();
    frame.setVisible(true);
    EventQueue.invokeLater(() -> find(pane, JButton.class).doClick());
  }

  /** The program's window: the first showing frame, or null. */
  static Frame frame() {
    for (Frame f : Frame.getFrames())
      if (f.isShowing()) return f;
    return null;
  }

  static <T> T find(Component c, Class<T> type) {
    return find(c, type, found -> true);
  }

  /** The first component of the type under c (c itself included, depth first) that passes test. */
  static <T> T find(Component c, Class<T> type, Predicate<T> test) {
    if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents()) {
        T found = find(child, type, test);
        if (found != null) return found;
      }
    return null;
  }

  /** The HTML pane whose text holds the given text, read on the event thread where the program writes it. */
  public static JTextPane findPane(Component c, String text) {
    if (EventQueue.isDispatchThread()) return find(c, JTextPane.class, pane -> pane.getText().contains(text));
    try {
      return SidePanelAct.onEdt(() -> findPane(c, text));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static void click(JTextPane pane, String href) {
    for (HyperlinkListener l : pane.getHyperlinkListeners())
      l.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href));
  }
}
