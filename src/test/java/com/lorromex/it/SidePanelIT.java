/*
 * Builds a 30 s recording in a temp folder the first time a test needs it, runs the program on it
 * with SidePanelAct's commands, and checks the printed lines. Exported files are inspected with
 * ffprobe and ffmpeg, which must be runnable by name. The second test calls act twice on the same
 * folder, so its second run sees the export and settings the first one left.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.Annotation;
import com.lorromex.AudioWriter;
import com.lorromex.FrameWriter;
import com.lorromex.MediaFile;
import com.lorromex.ModType;
import com.lorromex.common.MarkPositions;
import com.lorromex.modify.DrawSettings;
import com.lorromex.modify.DrawShape;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import org.junit.jupiter.api.Test;

/** The detail view's side panel on a recording with audio, the webcam and an annotation, worked as a user does. */
class SidePanelIT {
  /**
   * The id is passed as captureId, and exports are named from it as id + ".encode." + type.
   */
  static final String ID = "1700000005000";
  File dir;

  @Test
  void showsFactsExportsMp4ReportsUnknownTypeAndCancels() throws Exception {
    // The mp4 export must succeed, the mkv export must fail, and the avi export is cancelled. The
    // file listing then shows whether any of them left a file.
    String out = act("facts,export:mp4,export:mkv,cancel:avi,files,exit");
    assertTrue(out.contains("facts\tSize: 160 x 120|Length: 0:30|Audio: yes|Webcam: yes|File type:|mp4"), out);
    File mp4 = new File(dir, ID + ".encode.mp4");
    assertTrue(out.contains("export\tmp4\tSaved to " + mp4 + "\ttrue\n"), out);
    assertEquals("h264|160|120 aac mov,mp4,m4a,3gp,3g2,mj2", probe(mp4, 30.0));
    // A frame is taken at 20 s. (70,50) lies inside the red box (40,30)-(80,60), and (135,100)
    // lies inside the 40x30 webcam picture placed at (110,80), which spans x 110 to 150 and y 80
    // to 110.
    run("ffmpeg", "-v", "error", "-ss", "20", "-i", mp4.getPath(), "-frames:v", "1", dir + "/f.png");
    BufferedImage frame = ImageIO.read(new File(dir, "f.png"));
    assertEquals(Color.RED, near(frame.getRGB(70, 50)), "the annotation");
    assertEquals(Color.GREEN, near(frame.getRGB(135, 100)), "the webcam picture");

    assertTrue(out.contains("export\tmkv\tExport failed.\ttrue\n"), out);
    assertTrue(out.contains("cancel\tavi\tExport cancelled.\ttrue\n"), out);
    assertTrue(out.matches("(?s).*\nfiles\t[^\n]*" + ID + ".encode.mp4.*"), out);
    // Neither the failed export nor the cancelled one may leave a file.
    assertFalse(out.matches("(?s).*\nfiles\t[^\n]*encode.(avi|mkv).*"), out);
  }

  @Test
  void exportsAviAtTheMaxWidthKeepsTheTypeAndDeletesOnExit() throws Exception {
    act("export:avi,exit", "som.*.applet.exportFileMaxWidth=100");
    // 100 x 75 made even for the encoder
    assertEquals("mpeg4|100|74 mp3 avi", probe(new File(dir, ID + ".encode.avi"), 30.0));

    // dir is already set, so the folder is not rebuilt. facts shows that avi, chosen in the first
    // run, is still the type. After delete and exit only settings remains.
    String out = act("facts,delete,exit");
    assertTrue(out.contains("|File type:|avi"), out);
    assertEquals("[settings]", Arrays.toString(dir.list()));
  }

  /** Runs the program on the recording (made on first use) with SidePanelAct's commands; gives its output. */
  String act(String script, String... more) throws Exception {
    if (dir == null) make(dir = Launch.tempDir());
    List<String> args = new ArrayList<>(List.of("som.*.recorderbody.captureId=" + ID));
    args.addAll(List.of(more));
    return CaptureAct.launch("SidePanelAct", dir, script, args.toArray(new String[0]));
  }

  /** 30 s (so a Cancel lands while the export runs) at 160x120 with a tone, a green webcam picture at (110,80) and a red box annotation at (40,30)-(80,60). */
  static void make(File dir) throws Exception {
    // 300 frames of 100 ms make 30 s, and the webcam gets the same 300 times.
    Recordings.make(dir, ID, 300);
    MediaFile file = new MediaFile(ID);
    FrameWriter webcam = file.openWebCam(0);
    for (int t = 0; t < 30000; t += 100) {
      BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = picture.createGraphics();
      g.setColor(Color.GREEN);
      g.fillRect(0, 0, 40, 30);
      g.dispose();
      webcam.append(picture, t, 110, 80, 0);
    }
    webcam.close();
    // The audio is 16 kHz, 16-bit mono, signed little-endian. 960000 bytes are 480000 samples, or
    // 30 s. Only the odd, high bytes are set. The sine repeats every 80 bytes (40 samples), which
    // gives a 400 Hz tone.
    AudioWriter audio = file.openAudio(new AudioFormat(16000, 16, 1, true, false), 0);
    byte[] samples = new byte[960000];
    for (int i = 0; i < samples.length; i += 2)
      samples[i + 1] = (byte)(60 * Math.sin(i * Math.PI / 40));
    audio.write(samples, 0, samples.length);
    audio.close();
    MarkPositions marks = ModType.annotations.readMarks(ID);
    marks.addMark(0, 0, new ArrayList<>(List.of(Annotation.createShape(DrawShape.fill,
        new DrawSettings(Color.RED, 2, 1), List.of(new Point(40, 30), new Point(80, 60))))));
    marks.saveMarks();
  }

  /** The streams ffprobe reads ("codec|width|height" of the video, the audio codec) and the format; checks the length. */
  static String probe(File file, double seconds) throws Exception {
    // With nk=1 each stream prints its values joined by "|" on one line, and the format line comes
    // last as "format_name|duration".
    String[] lines = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=format_name,duration",
        "-of", "compact=p=0:nk=1", file.getPath()).trim().split("\n");
    String[] format = lines[lines.length - 1].split("\\|");
    // The duration must be within 0.3 s of the expected value, and the format line is then reduced
    // to its name.
    assertEquals(seconds, Double.parseDouble(format[1]), 0.3, file + " length");
    lines[lines.length - 1] = format[0];
    // Runs of pipes left by empty fields are removed. For example, "h264|160|120", "aac||" and
    // "mov,...|30.0" become "h264|160|120 aac mov,...".
    return String.join(" ", lines).replaceAll("\\|+ ", " ");
  }

  static String run(String... command) throws Exception {
    // stderr is merged into the output, and all of it is read before waitFor. The exit code is not
    // checked.
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  /** RED, GREEN or BLUE when that channel clearly leads, else the colour itself. */
  static Color near(int rgb) {
    Color c = new Color(rgb);
    // (200,40,30) gives RED, while (120,120,120) is returned as it is, so a failed assertion shows
    // the actual colour.
    if (c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100) return Color.RED;
    if (c.getGreen() > 150 && c.getRed() < 100 && c.getBlue() < 100) return Color.GREEN;
    return c;
  }
}
