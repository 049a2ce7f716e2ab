/*
 * Starts the program as separate processes through Launch. It checks the exit code and the single
 * line printed when the program refuses to start, that a captureId opens its recording's detail,
 * and that each of three exit paths ends the program.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.junit.jupiter.api.Test;

class StartIT {
  @Test
  void noArgumentsReportsIncorrectArgs() throws Exception {
    Launch run = new Launch(Launch.tempDir(), "RecorderWithSidePanel");
    // Without arguments the process exits with 255, and incorrect_args is its only output.
    assertEquals(255, run.waitFor(30));
    assertEquals("onExit\tincorrect_args\n", run.output());
  }

  @Test
  void secondStartReportsAlreadyLocked() throws Exception {
    File tmp = Launch.tempDir();
    // Both launches get the same folder and tmps value, so the second finds the lock the first
    // holds.
    String folder = "tmps=" + Launch.tempDir() + "," + tmp;
    Launch first = new Launch(tmp, "RecorderWithSidePanel", "app", folder);
    // it holds the lock from before it opens the recorder, which it tells
    CaptureAct.until(60000, () -> first.output().startsWith("doCapture\tshowing\n"));
    assertTrue(first.output().startsWith("doCapture\tshowing\n"), first.output());
    Launch second = new Launch(tmp, "RecorderWithSidePanel", "app", folder, "showManager=true");
    assertEquals(255, second.waitFor(30));
    assertEquals("onExit\talready_locked\n", second.output());
    // The first process is ended, so it does not outlive the test.
    first.process.destroy();
    first.waitFor(30);
  }

  @Test
  void captureIdWithARecordingOpensItsDetail() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, "1700000002000", 3);
    String out = Launch.act("EditorAct", dir, 60, "header", "som.*.recorderbody.captureId=1700000002000");
    assertTrue(out.contains("<b>Recording</b>"), out);
  }

  @Test
  void closeButtonExitLinkAndExitPairEndTheProgram() throws Exception {
    // Each way runs in a fresh temp folder, and its output must end with onExit.
    for (String how : new String[] {"close", "exitLink", "exitPair"}) {
      String out = Launch.act("EditorAct", Launch.tempDir(), 60, how, "showManager=true");
      assertTrue(out.endsWith("onExit\n"), how + ": " + out);
    }
  }
}
