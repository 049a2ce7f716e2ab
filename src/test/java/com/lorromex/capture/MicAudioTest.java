/*
 * Tests microphone capture with the microphone named MIC, whose input is the WAV that playBeeps
 * writes. It covers listing the microphones, the default and NONE choices in CaptureOptions, the
 * level meter, and recording takes into a track. Each test points FolderContext at a temporary
 * folder. tearDown stops any recording, closes the line and clears the system property.
 */
package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.AudioDevices;
import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.it.CaptureAct;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The microphone with the stand-in sound card: the default choice, the meter and the recorded track. */
class MicAudioTest {
  static final String MIC = "Stand-in Microphone";
  @TempDir File dir;
  final AudioCapture capture = new AudioCapture();
  /**
   * Stays null in tests that open no line, and tearDown passes it to closeLine as it is.
   */
  TargetDataLine line;

  /** A WAV of a loud beep in the first quarter of each second, played by the stand-in microphone. */
  static void playBeeps(File dir) throws Exception {
    AudioFormat f = new AudioFormat(16000, 16, 1, true, false);
    // One second of 16 kHz mono 16-bit audio. Only the first 4000 frames (250 ms) hold a 440 Hz
    // tone of amplitude 26000, and the rest stay zero.
    byte[] pcm = new byte[16000 * 2];
    for (int i = 0; i < 4000; i++) {
      short s = (short)(26000 * Math.sin(2 * Math.PI * 440 * i / 16000));
      pcm[2 * i] = (byte)s;
      pcm[2 * i + 1] = (byte)(s >> 8);
    }
    File wav = new File(dir, "beep.wav");
    // The stream length is given in frames, 16000, which is one second.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), f, 16000), AudioFileFormat.Type.WAVE, wav);
    // The WAV's path goes out through a system property that tearDown clears again, so it doesn't
    // carry over to later tests.
    System.setProperty("standin.mic.wav", wav.getPath());
  }

  @BeforeEach
  void setUp() throws Exception {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    playBeeps(dir);
  }

  @AfterEach
  void tearDown() {
    capture.stopRecording();
    capture.closeLine(line);
    System.clearProperty("standin.mic.wav");
  }

  @Test
  void theMenuListsTheMicAndANewUserGetsItUntilChoosingWhileNoneStaysNone() throws Exception {
    List<String> listed = new CopyOnWriteArrayList<>();
    capture.listMicrophones(new MicListener() {
      public void onMicAdded(String name) {
        listed.add(name);
      }

      public void scheduleRefresh() {
        listed.add("refresh");
      }
    });
    // The test waits for scheduleRefresh, which the assertion expects after the microphones have
    // been added.
    CaptureAct.until(20000, () -> listed.contains("refresh"));
    assertEquals(List.of(MIC, "refresh"), listed);

    CaptureConfig config = new CaptureOptions();
    // A new CaptureOptions with nothing saved reports MIC. Once NONE is saved, a new instance
    // reads NONE back.
    assertEquals(MIC, config.getMicName());
    config.setMicName("NONE");
    config.save();
    assertEquals("NONE", new CaptureOptions().getMicName());
    // openLine gives null for NONE, for an unknown name and for null.
    assertNull(capture.openLine("NONE"));
    assertNull(capture.openLine("No Such Microphone"));
    assertNull(capture.openLine(null));
  }

  @Test
  void aMicrophoneIsNoSystemAudio() {
    // With only a microphone present, no internal audio is reported, and opening it throws
    // IllegalStateException.
    assertFalse(AudioDevices.isInternalAudioSupported());
    assertThrows(IllegalStateException.class, AudioDevices::openInternalLine);
  }

  @Test
  void theMeterFollowsTheMicrophone() throws Exception {
    line = capture.openLine(MIC);
    List<Integer> levels = new CopyOnWriteArrayList<>();
    // Levels may be added while the test is still reading the list, hence the copy-on-write list.
    MicMonitor monitor = new MicMonitor(line, levels::add);
    monitor.start();
    // a beep and a silence go by each second
    CaptureAct.until(20000, () -> levels.stream().anyMatch(l -> l > 30) && levels.stream().anyMatch(l -> l < 5));
    monitor.stop();
    assertTrue(levels.stream().anyMatch(l -> l > 30), "levels " + levels);
    assertTrue(levels.stream().anyMatch(l -> l < 5), "levels " + levels);
  }

  /** Length of the track in ms. */
  static long length(File wav) throws Exception {
    AudioFileFormat f = AudioSystem.getAudioFileFormat(wav);
    // Frame length divided by frame rate, in ms: 16000 frames at 16000 Hz give 1000.
    return (long)(f.getFrameLength() * 1000 / f.getFormat().getFrameRate());
  }

  /** Whether the part from..to ms holds sound. */
  static boolean loud(File wav, long from, long to) throws Exception {
    try (AudioInputStream in = AudioSystem.getAudioInputStream(wav)) {
      int rate = (int)in.getFormat().getFrameRate();
      byte[] pcm = in.readAllBytes();
      // The from and to times in ms are turned into frame indexes. The end is capped at the number
      // of 16-bit samples, so a to beyond the track stops at its end. Sound means a sample above
      // 1000 in magnitude.
      for (int i = (int)(from * rate / 1000); i < Math.min(pcm.length / 2, to * rate / 1000); i++)
        if (Math.abs((short)((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8))) > 1000) return true;
      return false;
    }
  }

  @Test
  void theTrackKeepsTimeWithTheTakesPausesAndCuts() throws Exception {
    File wav = new File(dir, "5.wav");
    // Without a line, startRecording does nothing: there is no recording and no 5.wav.
    capture.startRecording("5", 0, null, null, null);
    assertFalse(capture.isRecording());
    assertFalse(wav.exists(), "no line, no audio");

    line = capture.openLine(MIC);
    List<Integer> levels = new CopyOnWriteArrayList<>();
    long ran = System.currentTimeMillis(); // a take is no longer than the time it ran
    capture.startRecording("5", 0, line, null, levels::add);
    assertTrue(capture.isRecording());
    Thread.sleep(1200);
    capture.stopRecording();
    ran = System.currentTimeMillis() - ran;
    long first = length(wav);
    // At least 1150 ms of the 1200 ms sleep must be in the track, and no more than the measured
    // run time.
    assertTrue(first >= 1150 && first <= ran, "first take " + first + " in " + ran);
    assertTrue(loud(wav, 0, 1000) && levels.stream().anyMatch(l -> l > 30));

    // a take that resumes later than the track's end: silence fills the gap
    ran = System.currentTimeMillis();
    // This take starts at 3000, well after the first take's end of about 1200 ms. The gap is
    // filled with silence, so the track is at least 3000 ms plus most of the 1100 ms sleep.
    capture.startRecording("5", 3000, line, null, null);
    Thread.sleep(1100);
    capture.stopRecording();
    ran = System.currentTimeMillis() - ran;
    long second = length(wav);
    // (+ 1: the silence up to 3000 ms is counted in whole frames from the first take's whole ms)
    assertTrue(second >= 4050 && second <= 3000 + ran + 1, "second take " + second + " in " + ran);
    // From 50 ms after the first take's end to 50 ms before 3000 must be silent. From 3000 on, the
    // new take holds a beep again.
    assertFalse(loud(wav, first + 50, 2950));
    assertTrue(loud(wav, 3000, second));

    // resuming from an earlier point drops what followed it
    ran = System.currentTimeMillis();
    // Resuming at 500 drops everything after 500 ms, so the track becomes 500 ms plus about this
    // take's 300 ms sleep, and at least 750.
    capture.startRecording("5", 500, line, null, null);
    Thread.sleep(300);
    capture.stopRecording();
    ran = System.currentTimeMillis() - ran;
    long third = length(wav);
    assertTrue(third >= 750 && third <= 500 + ran, "cut take " + third + " in " + ran);
    // The WAV header can still be read after the track was cut back.
    assertNotNull(AudioSystem.getAudioFileFormat(wav));
  }
}
