/*
 * Starts the program once in this JVM on a temp folder holding two recordings, then drives its
 * first frame as a user would. The tests click a detail link and go back with Backspace, and
 * answer a prompt with Escape and a message with Enter. Key presses are posted to the system event
 * queue, and the tests poll with EditorAct.findPane until the expected text appears. A last test
 * builds a RecordingsBody on an empty folder and checks that it lists none.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.editor.DialogManager;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.RecordingsBody;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The program runs once in this JVM, showing the recordings of a folder holding two. */
class EditorWindowIT {
  /**
   * Shared by all tests, since the program starts once; the first test leaves the window back on
   * the list.
   */
  static Frame frame;

  @BeforeAll
  static void start() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, "1700000000000", 5);
    Recordings.make(dir, "1700000001000", 5);
    Launch.startProgram("app", "tmps=" + dir + "," + dir, "showManager=true");
    // Takes the first frame created, which is expected to be the program's window.
    frame = Frame.getFrames()[0];
  }

  @Test
  void recordingsListOpensDetailAndBackspaceGoesBack() throws Exception {
    assertTrue(frame.isVisible());
    JTextPane list = EditorAct.findPane(frame, "href=\"detail:1700000000000");
    assertNotNull(list);
    assertTrue(list.getText().contains("detail:1700000001000"));

    // The click runs on the event thread, delivering an ACTIVATED hyperlink event to the pane's
    // listeners.
    EventQueue.invokeAndWait(() -> EditorAct.click(list, "detail:1700000001000"));
    waitFor(frame, "Recording</b>");
    // Backspace is posted as a key release, while Escape and Enter below are posted as key
    // presses.
    press(KeyEvent.KEY_RELEASED, KeyEvent.VK_BACK_SPACE);
    waitFor(frame, "Recordings</b>");
  }

  @Test
  void promptAndMessageShowOverTheWindowAndAnswerToEscapeAndEnter() throws Exception {
    List<Boolean> answers = new CopyOnWriteArrayList<>();
    EventQueue.invokeAndWait(() -> DialogManager.showPrompt("Delete it?", "Yes", "No", answers::add));
    waitFor(frame, "Delete it?");
    press(KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
    CaptureAct.until(20000, () -> !answers.isEmpty());
    // Escape answers the prompt with false, as No would.
    assertEquals(List.of(false), answers);
    // Once answered, the prompt is no longer shown in the window.
    assertNull(EditorAct.findPane(frame, "Delete it?"));

    EventQueue.invokeAndWait(() -> DialogManager.showMessage("Saved.", () -> answers.add(true)));
    waitFor(frame, "Saved.");
    press(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
    CaptureAct.until(20000, () -> answers.size() >= 2);
    assertEquals(List.of(false, true), answers);
  }

  @Test
  void emptyFolderListsNone() throws Exception {
    // Switches the global folder to an empty one just long enough to build the content, then
    // restores it so the running program keeps its own folder.
    ScreencastFolder before = FolderContext.get();
    FolderContext.set(new ScreencastFolder(Launch.tempDir().getPath()));
    RecordingsBody body = new RecordingsBody();
    body.setDisplayProperties(new EditorDisplayProperties());
    JPanel panel = new JPanel();
    body.setContent(panel);
    FolderContext.set(before);
    assertNotNull(EditorAct.findPane(panel, "No recordings yet."));
  }

  private static void press(int id, int key) throws Exception {
    // invokeAndWait returns once the event is posted, not once it is handled, so callers poll for
    // the result afterwards.
    EventQueue.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new KeyEvent(frame, id, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
  }

  /** Waits until an HTML pane of the window shows the text, such as the state's title. */
  private static void waitFor(Component c, String text) throws Exception {
    // until gives null after 20 s instead of throwing, so the check below fails with the awaited
    // text as its message.
    CaptureAct.until(20000, () -> EditorAct.findPane(c, text));
    assertNotNull(EditorAct.findPane(c, text), text);
  }
}
