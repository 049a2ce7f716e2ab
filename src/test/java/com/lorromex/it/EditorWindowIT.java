package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.RecordingsBody;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import org.junit.jupiter.api.Test;

class EditorWindowIT {
  @Test
  void recordingsListOpensDetailAndBackspaceGoesBack() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, "1700000000000", 5);
    Recordings.make(dir, "1700000001000", 5);
    Class.forName("RecorderWithSidePanel").getMethod("main", String[].class)
        .invoke(null, (Object)new String[] {"app", "tmps=" + dir + "," + dir, "showManager=true"});
    Frame frame = Frame.getFrames()[0];
    assertTrue(frame.isVisible());
    JTextPane list = EditorAct.findPane(frame, "href=\"detail:1700000000000");
    assertNotNull(list);
    assertTrue(list.getText().contains("detail:1700000001000"));

    EventQueue.invokeAndWait(() -> EditorAct.click(list, "detail:1700000001000"));
    waitForHeader(frame, "Recording</b>");

    EventQueue.invokeAndWait(() -> Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
        new KeyEvent(frame, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
            KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED)));
    waitForHeader(frame, "Recordings</b>");
  }

  @Test
  void emptyFolderListsNone() throws Exception {
    ScreencastFolder before = FolderContext.get();
    FolderContext.set(new ScreencastFolder(Launch.tempDir().getPath()));
    RecordingsBody body = new RecordingsBody();
    body.setDisplayProperties(new EditorDisplayProperties());
    JPanel panel = new JPanel();
    body.setContent(panel);
    FolderContext.set(before);
    assertNotNull(EditorAct.findPane(panel, "No recordings yet."));
  }

  /** The header shows the state's title. */
  private static void waitForHeader(Component frame, String title) throws InterruptedException {
    for (int i = 0; i < 100 && EditorAct.findPane(frame, title) == null; i++) Thread.sleep(100);
    assertNotNull(EditorAct.findPane(frame, title), title);
  }
}
