/*
 * Builds a recording whose 16-bit little-endian audio frames hold their own index. It plays the
 * recording through a PlaybackController with two cut marks and reads the audio that
 * TimedStreamFactory opens at a played time. A sample's value therefore names the source frame it
 * came from, which is what every assertion checks.
 */
package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorromex.AudioStream;
import com.lorromex.AudioWriter;
import com.lorromex.FrameWriter;
import com.lorromex.MediaFile;
import com.lorromex.MediaInfo;
import com.lorromex.common.FolderContext;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.display.ScreencastFrameDisplayProperties;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import javax.sound.sampled.AudioFormat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The audio of a played time: 8 s at 22050 Hz whose samples count the audio frames, with cuts
 * [0, 1000) and [6100, 7100) ms, so 6000 ms are played.
 */
class AudioChainTest {
  static final String ID = "1700000006000";
  @TempDir File dir;

  @Test
  void audioOfAPlayedTimeStartsAfterTheCutsBeforeItAndLeavesOutTheCutsAfterIt() throws Exception {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    MediaFile file = new MediaFile(ID);
    // One video frame is written so that the recording has a video track. Only the audio is
    // checked.
    FrameWriter video = file.openVideo(0);
    video.append(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), 0, 0, 0, 0);
    video.close();
    AudioWriter audio = file.openAudio(new AudioFormat(22050, 16, 1, true, false), 0);
    // Mono 16-bit audio: 8 s times 22050 frames times 2 bytes. Each frame stores its index low
    // byte first, so read back as a short it wraps past 32767.
    byte[] samples = new byte[8 * 22050 * 2];
    for (int i = 0; i < samples.length / 2; i++) {
      samples[2 * i] = (byte)i;
      samples[2 * i + 1] = (byte)(i >> 8);
    }
    audio.write(samples, 0, samples.length);
    audio.close();
    file.finish(new Dimension(16, 16), 8000, 10);

    PlaybackController controller = new PlaybackController(ID, ID, new MediaInfo(ID), new Panel(),
        new ScreencastFrameDisplayProperties(), 0L, false, true, null);
    // The empty task returns only after the events already queued on the event thread have run.
    EventQueue.invokeAndWait(() -> {});
    controller.marks.addMark(new Mark(0, 1000, null));
    controller.marks.addMark(new Mark(6100, 1000, null));
    TimedStreamFactory audioAt = new TimedStreamFactory(new ScreencastModel(controller.scheduler));

    short[] played = read(audioAt.openStreamAt(0));
    // 6000 ms played at 22050 Hz gives 132300 frames.
    assertEquals(6000 * 22050 / 1000, played.length);
    // The first cut ends at 1000 ms, which is frame 22050, so the played audio starts there.
    assertEquals((short)22050, played[0], "1000 ms");
    int jump = (6100 - 1000) * 22050 / 1000;
    // jump is 5100 ms of played audio, or 112455 frames. The frame before it is source frame 22050
    // + 112454 = 134504, and 7100 ms is source frame 156555.
    assertEquals((short)134504, played[jump - 1], "the last frame before 6100 ms");
    assertEquals((short)156555, played[jump], "7100 ms follows");

    // Played time 5100 lands on source time 6100, the start of the second cut. The stream
    // therefore starts at 7100 ms (frame 156555) and holds the remaining 900 ms, which is 19845
    // frames.
    short[] atCut = read(audioAt.openStreamAt(5100));
    assertEquals((short)156555, atCut[0], "a played time at a cut plays from its end");
    assertEquals(900 * 22050 / 1000, atCut.length);
    controller.stopPlayback();
  }

  static short[] read(AudioStream stream) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = stream) {
      in.transferTo(out);
    }
    byte[] b = out.toByteArray();
    short[] s = new short[b.length / 2];
    // Rebuilds each little-endian sample. The shifted high byte keeps its sign, and the cast to
    // short keeps the low 16 bits.
    for (int i = 0; i < s.length; i++) s[i] = (short)((b[2 * i] & 0xff) | b[2 * i + 1] << 8);
    return s;
  }
}
