/*
 * Tests the export task's messages to the script side and its handling of the output size. A
 * Worker built with a function that stores every call as its name followed by its arguments stands
 * in for the receiver, and a progress callback sends through it under "doExport". One test feeds
 * the task a fake capture session that reports fixed times, and another gives it an encoder whose
 * program path does not exist. heard queues one final call and waits for it to arrive, so that the
 * list it returns holds every message the task sent.
 */
package com.lorromex.capture.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorromex.VideoEncoder;
import com.lorromex.common.JsProgressCallback;
import com.lorromex.common.TimeListener;
import com.lorromex.common.Worker;
import com.lorromex.common.capture.CaptureSession;
import com.lorromex.it.CaptureAct;
import java.awt.Dimension;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class ExportTaskTest {
  final List<String> sent = new CopyOnWriteArrayList<>();
  final Worker worker = new Worker((name, args) -> {
    sent.add(name + " " + String.join(" ", args));
    return null;
  });
  final JsProgressCallback callback = new JsProgressCallback(worker, "doExport", true);

  @Test
  void sendsEachPercentUnder100OnceAtTheMaxWidthThenDone() throws Exception {
    Dimension[] asked = new Dimension[1];
    // The session records the size it is asked for, reports the times 0, 500, 500, 1990 and 2000
    // of a 2000 ms recording, and then finishes its seek.
    CaptureSession session = new CaptureSession() {
      public void stop() { }
      public void setOutputPath(String path) { }
      public void start(String path, long startMs, Dimension size, TimeListener closer) {
        asked[0] = size;
        for (long t : new long[] {0, 500, 500, 1990, 2000}) closer.onTime(t);
        closer.onSeekFinished(true);
      }
    };
    new ExportTask("1", "1.encode.mp4", 2000, new Dimension(640, 480), 320, session, callback).run();
    // A width of 320 for a 640 x 480 recording keeps the aspect ratio: 480 * 320 / 640 = 240.
    assertEquals(new Dimension(320, 240), asked[0]);
    // 0 ms gives 0 and 500 ms gives 25, sent once even though 500 is reported twice; 1990 / 2000
    // is 99.5, sent as 99; 2000 ms, at 100, is followed only by done.
    assertEquals(List.of("doExport exporting 0", "doExport exporting 25", "doExport exporting 99", "doExport done", "heard "),
        heard());
  }

  @Test
  void anEncoderThatFailsToStartSendsErrorAndLeavesNoFile() throws Exception {
    VideoEncoder encoder = new VideoEncoder("mp4");
    encoder.setEncoderExe("/nonexistent/ffmpeg");
    // nanoTime makes the file name unique in the shared temporary folder.
    File out = new File(System.getProperty("java.io.tmpdir"), "export" + System.nanoTime() + ".mp4");
    // With null for the maximum width the encoder runs at the recording's own size.
    new ExportTask("1", out.getPath(), 2000, new Dimension(160, 120), null, encoder, callback).run();
    assertEquals(List.of("doExport exporting 0", "doExport error", "heard "), heard());
    assertFalse(out.exists());
  }

  /** What was sent, ending in "heard" once the worker, which calls in order, has made all calls the task made. */
  List<String> heard() throws Exception {
    worker.call("heard");
    CaptureAct.until(20000, () -> sent.contains("heard "));
    return sent;
  }
}
