package com.lorromex.it;

import com.lorromex.NextSectionHotKeyAction;
import com.lorromex.common.FolderContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Starts the program in this JVM on a recording's detail view and works its side panel as a user
 * would, one command of args[0] after another, printing what it shows: facts, export:&lt;type&gt;,
 * cancel:&lt;type&gt;, files, delete (ticks "Delete recording on exit"), exit (the Exit link).
 */
public class SidePanelAct {
  static Frame frame;

  public static void main(String[] args) throws Exception {
    Launch.startProgram(Arrays.copyOfRange(args, 1, args.length));
    CaptureAct.until(600000, () -> (frame = EditorAct.frame()) != null && button("Export") != null);
    for (String command : args[0].split(",")) {
      String[] c = command.split(":");
      if (c[0].equals("facts")) {
        List<String> facts = new ArrayList<>();
        for (JLabel l : all(panel(), JLabel.class)) facts.add(l.getText());
        print("facts", String.join("|", facts) + "|" + onEdt(() -> combo().getSelectedItem()));
      } else if (c[0].equals("export") || c[0].equals("cancel")) {
        onEdt(() -> {
          if (((javax.swing.DefaultComboBoxModel<String>)combo().getModel()).getIndexOf(c[1]) < 0)
            combo().addItem(c[1]);
          combo().setSelectedItem(c[1]);
          button("Export").doClick();
          if (c[0].equals("cancel")) NextSectionHotKeyAction.setPaused(true);
          return null;
        });
        if (c[0].equals("cancel")) { // once the export runs its ffmpeg, held before the first frame by the pause
          CaptureAct.until(120000, () -> ProcessHandle.current().children().findAny().isPresent());
          onEdt(() -> { button("Cancel").doClick(); return null; });
          // the cancelled export ends: its ffmpeg goes, and so does any file it began
          CaptureAct.until(20000, () -> ProcessHandle.current().children().findAny().isEmpty()
              && FolderContext.get().getDir().list((d, n) -> n.endsWith(".encode." + c[1])).length == 0);
        }
        CaptureAct.until(120000, () -> !onEdt(() -> result().getText()).isEmpty());
        print(c[0], c[1] + "\t" + onEdt(() -> result().getText() + "\t" + button("Export").isEnabled()));
      } else if (c[0].equals("files")) {
        print("files", String.join(" ", FolderContext.get().getDir().list()));
      } else if (c[0].equals("delete")) {
        onEdt(() -> { button("Delete recording on exit").doClick(); return null; });
      } else if (c[0].equals("exit")) {
        onEdt(() -> { EditorAct.click(EditorAct.findPane(frame, "href=\"exit:"), "exit:"); return null; });
      }
    }
  }

  static void print(String name, String value) {
    System.out.println(name + "\t" + value.replace('\n', ' '));
  }

  static <T> T onEdt(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<>(call);
    EventQueue.invokeAndWait(task);
    return task.get();
  }

  /** The side panel's column. */
  static Container panel() {
    return button("Export").getParent().getParent();
  }

  static JComboBox<String> combo() {
    return EditorAct.find(panel(), JComboBox.class);
  }

  static JTextArea result() {
    return EditorAct.find(panel(), JTextArea.class);
  }

  static AbstractButton button(String text) {
    return CaptureAct.find(frame, text);
  }

  static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Container)
      for (Component child : ((Container)c).getComponents()) found.addAll(all(child, type));
    return found;
  }
}
