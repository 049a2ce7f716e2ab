/*
 * Starts PlaybackAct in a JVM of its own on a temp folder holding one recording made by
 * Recordings.make. The test then checks the lines that act prints: the colour of the first frame,
 * "recorder" with the id after Back, and "message" when the video cannot be read.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.AudioWriter;
import com.lorromex.MediaFile;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import javax.sound.sampled.AudioFormat;
import org.junit.jupiter.api.Test;

/** A recording's detail view in the program: CaptureApplet plays it in the editor. */
class DetailViewIT {
  /**
   * The recording's file name prefix, also passed as captureId to choose which recording is
   * played.
   */
  static final String ID = "1700000007000";

  String act(String scenario, File dir) throws Exception {
    return Launch.act("PlaybackAct", dir, 60, scenario, "som.*.recorderbody.captureId=" + ID);
  }

  @Test
  void showsTheFirstFrameAndBackOpensTheRecorderForTheSameId() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, ID, 5);
    // 8000 zero bytes of 16-bit mono audio are 4000 frames, which is half a second at 8000 Hz.
    AudioWriter audio = new MediaFile(ID).openAudio(new AudioFormat(8000, 16, 1, true, false), 0);
    audio.write(new byte[8000], 0, 8000);
    audio.close();
    String out = act("play", dir);
    assertTrue(out.contains("frame\tff0050a0\n"), out);
    assertTrue(out.contains("recorder\t" + ID + "\n"), out);
  }

  @Test
  void aDamagedRecordingShowsTheMessage() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, ID, 5);
    try (RandomAccessFile video = new RandomAccessFile(new File(dir, ID + ".video"), "rw")) {
      // Zeroes 200 bytes from offset 32, leaving the first 32 bytes of the video file as they
      // were.
      video.seek(24 + 8);
      video.write(new byte[200]);
    }
    assertTrue(act("damaged", dir).contains("message\n"));
  }

  @Test
  void aRecordingWithNoReadableFrameShowsTheMessageOverTheDetailViewAndBackOpensTheRecorder() throws Exception {
    File dir = Launch.tempDir();
    Recordings.make(dir, ID, 5);
    byte[] noise = new byte[5000];
    // A fixed seed gives the same noise on each run, and it replaces the whole video file.
    new Random(1).nextBytes(noise);
    Files.write(new File(dir, ID + ".video").toPath(), noise);
    String out = act("damaged-back", dir);
    assertTrue(out.contains("message\n") && out.contains("recorder\n"), out);
  }
}
