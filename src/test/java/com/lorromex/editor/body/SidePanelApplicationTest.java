/*
 * Tests how SidePanelApplication and its encoder classes report to a listener that appends each
 * event to heard as a string, so the order of events can be compared. EncoderCallback turns
 * "doExport" calls into progress, error and done reports and ends the body's encoder thread.
 * EncoderImpl reports an existing file without starting a thread when asked to reuse it.
 * callJavaScriptOnLaunchPage returns true, and prints the call, only while a child JVM holds the
 * lock named in the display properties.
 */
package com.lorromex.editor.body;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.SidePanel;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.stubs.RunAppletLockHolder;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class SidePanelApplicationTest {
  /**
   * A thread-safe list, because the listener can be called on threads other than the test's.
   */
  final List<String> heard = new CopyOnWriteArrayList<>();
  final SidePanel.Encoder.Listener listener = new SidePanel.Encoder.Listener() {
    public void done(File file) { heard.add("done " + file.getName()); }
    public void error() { heard.add("error"); }
    public void progress(int percent) { heard.add("progress " + percent); }
  };
  final SidePanelBody body = new SidePanelBody();
  final EditorDisplayProperties params = new EditorDisplayProperties();
  /**
   * Fields initialise in order of declaration, so body and params exist before app() links them.
   */
  final SidePanelApplication app = app();

  SidePanelApplication app() {
    body.setDisplayProperties(params);
    return new SidePanelApplication(body, "1");
  }

  @Test
  void callbackPassesProgressUnder100TakesANegativeOneAsErrorAndEndsTheRunOnDone() throws Exception {
    EncoderImpl encoder = new EncoderImpl(app);
    encoder.setProperties(Map.of("encodeFilePath", "/x/1.encode.avi"));
    // The thread sleeps for ten minutes but returns at once when interrupted, so whether it is
    // alive shows whether the callback ended the run.
    body.encoderThread = new Thread(() -> {
      try { Thread.sleep(600000); } catch (InterruptedException e) { }
    });
    body.encoderThread.start();
    EncoderCallback callback = new EncoderCallback(encoder, listener);
    // Traced: 0 and 42 give progress reports, 100 gives none since only values under 100 pass, -2
    // gives error, and "done" reports the file name and interrupts the thread.
    for (String[] args : new String[][] {{"exporting", "0"}, {"exporting", "42"}, {"exporting", "100"},
        {"exporting", "-2"}, {"done"}})
      callback.invoke("doExport", args);
    // The join is bounded so that a thread left running cannot hang the test.
    body.encoderThread.join(20000); // it ends at once when interrupted
    assertFalse(body.encoderThread.isAlive());
    body.cancelled = true;
    // Once the run has ended and is marked cancelled, a further error adds nothing to heard.
    callback.invoke("doExport", "error");
    assertEquals(List.of("progress 0", "progress 42", "error", "done 1.encode.avi"), heard);
  }

  @Test
  void reusePreviousReportsTheExistingFileWithoutEncoding() throws Exception {
    File previous = File.createTempFile("1.encode", ".mp4");
    previous.deleteOnExit();
    EncoderImpl encoder = new EncoderImpl(app);
    // The file already exists and reuse is TRUE, so start reports it as done at once.
    encoder.setProperties(Map.of("encodeFilePath", previous.getPath(), "encodeReusePrevious", "TRUE"));
    encoder.start(listener);
    // Waits until the events already queued on the event thread have run, so a report posted there
    // is in heard before the check.
    EventQueue.invokeAndWait(() -> { });
    assertEquals(List.of("done " + previous.getName()), heard);
    assertNull(body.encoderThread);
  }

  @Test
  void launchPageIsCalledOnlyWhileAnotherProcessHoldsTheRunAppletLock() throws Exception {
    // A unique lock name, so no other run can be holding it.
    String lock = "runapplet" + System.nanoTime();
    assertFalse(app.callJavaScriptOnLaunchPage("onShare", "a"));
    params.setProperty("som.*.runapplet.lockname", lock);
    // With the name set but no process holding the lock, the call still gives false.
    assertFalse(app.callJavaScriptOnLaunchPage("onShare", "a"));

    // The child runs with this JVM's class path and temp folder.
    Process holder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"), "-cp", System.getProperty("java.class.path"),
        RunAppletLockHolder.class.getName(), lock).start();
    BufferedReader err = new BufferedReader(new InputStreamReader(holder.getErrorStream()));
    // Reads the child's error output until it reports that it holds the lock, so the call below
    // runs while the lock is held.
    for (String line = err.readLine(); line != null && !line.startsWith("Holding lock"); line = err.readLine()) { }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Captures standard output, where the call writes its name and arguments separated by tabs.
    System.setOut(new PrintStream(out, true));
    try {
      assertTrue(app.callJavaScriptOnLaunchPage("onShare", "a", "b"));
    } finally {
      System.setOut(stdout);
    }
    assertEquals("onShare\ta\tb\n", out.toString());
    // Closing the child's input and waiting for it to exit releases the lock, after which the call
    // gives false again.
    holder.getOutputStream().close();
    holder.waitFor();
    assertFalse(app.callJavaScriptOnLaunchPage("onShare", "a"));
  }
}
