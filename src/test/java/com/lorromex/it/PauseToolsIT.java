/*
 * Runs PauseToolsAct in a JVM of its own over a temp recordings folder, then checks its printed
 * lines and the files it leaves. The first test sets a pause key and minute limit and checks they
 * hold across a restart and a cancelled dialog. The second checks that the space bar pauses
 * playback. The third steps, plays, records from an earlier point, takes a screenshot and draws,
 * then reads the recording back frame by frame. events keeps only the doCapture lines; numbers
 * collects the numbers printed under a name, in order.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.FrameAnimator;
import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.VideoStream;
import com.lorromex.common.CaptureState;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ScreencastFolder;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Settings and the tools of the pause, used as a user does (PauseToolsAct). */
class PauseToolsIT {
  /**
   * Each test sets this before act launches the act on it.
   */
  File dir;

  String act(String script, String... more) throws Exception {
    return CaptureAct.launch("PauseToolsAct", dir, script, more);
  }

  static String events(String out) {
    // Deletes every line not starting with doCapture; (?m) makes ^ match at each line start.
    return out.replaceAll("(?m)^(?!doCapture).*\n", "");
  }

  static List<Long> numbers(String out, String name) {
    List<Long> found = new ArrayList<>();
    // A name, then one or more tab-and-number groups; group 1 starts with a tab, hence
    // substring(1). "shown\t5\t5" adds 5 and 5.
    Matcher m = Pattern.compile("(?m)^" + name + "((\t-?\\d+)+)$").matcher(out);
    while (m.find())
      for (String n : m.group(1).substring(1).split("\t")) found.add(Long.parseLong(n));
    return found;
  }

  @Test
  void aChosenPauseKeyPausesAndTheSettingsHoldAcrossARestartWhileCancelKeepsThemAndTheMinutesEndARecording()
      throws Exception {
    dir = Launch.tempDir();
    String out = act("settings,choosekey,minutes1,save,record,capturing,wait20,hotkeyk,paused,done,detail,exit");
    assertTrue(out.contains("typed\tCTRL-ALT-K\n"), out);
    assertTrue(events(out).contains("doCapture\tshowing\ndoCapture\tdone\t0\ndoCapture\tshowing\n"), out);
    assertTrue(out.contains("doCapture\tcapturing\ndoCapture\tpausing\n"), out);

    String id = "1700000000000"; // recorded up to 3 s short of the saved minute
    Recordings.make(dir, id, 570);
    out = act("back,record,capturing,detail,back,settings,show,annotnone,minutes5,close,settings,show,minutes0,save,"
        + "record,capturing,wait20,hotkeyk,paused,done,detail,exit", "som.*.recorderbody.captureId=" + id);
    assertTrue(events(out).matches("(?s)doCapture\tshowing\ndoCapture\tstarting\ndoCapture\tcapturing\ndoCapture\tdone\t\\d+\n.*"), out);
    // Both show steps print the same values, so the minutes typed before close were not saved.
    assertTrue(out.matches("(?s).*(settings\tCTRL-ALT-K\tSHIFT-CTRL-ALT-A\t1\n.*){2}"), out);
    assertTrue(out.contains("doCapture\tcapturing\ndoCapture\tpausing\n"), out); // 0 minutes: no limit
    // The recording paused at the one-minute point of the saved limit.
    assertTrue(new CaptureState(new File(dir, id + ".state").getPath()).getPauseAndResumePoints().contains(60000L));
    long length = new MediaInfo(id).getDuration(), take = numbers(out, "recorded").get(0); // the most the last take ran
    // The recording ran past a minute but by no more than the last take.
    assertTrue(length > 61000 && length <= 60000 + take, "length " + length + ", take " + take);
  }

  @Test
  void theSpaceBarPausesWhatPlays() throws Exception {
    dir = Launch.tempDir();
    String id = "1700000000000"; // 57 s of frames of their own colours, then a take of the dark screen
    Recordings.make(dir, id, 570);
    String out = act("back,record,capturing,pause,paused,space,done,detail,exit", "som.*.recorderbody.captureId=" + id);
    assertTrue(out.matches("(?s).*\nspace\tff..50a0\n.*"), out); // a frame of the 57 s, not the end
  }

  @Test
  void stepPlayRecordFromEarlierScreenshotAndDrawingAreKeptInTheRecording() throws Exception {
    dir = Launch.tempDir();
    String out = act("record,capturing,wait30,pause,paused,rw,shown,rw,shown,ff,shown,ff,play,rw,draw,box,draw,rw,rw,hide,"
        + "record,capturing,wait10,pause,paused,shot,draw,box,draw,rw,rw,draw,box,arrow,draw,done,detail,exit");
    // Each rw or ff prints an at line, and each shown prints a screen x and a frame x. at 0 to 3
    // are the first two rw and two ff, at 4 to 6 the three rw after play, and at 7 and 8 the rw
    // after the second pause.
    List<Long> at = numbers(out, "at"), shown = numbers(out, "shown");
    // The first rw lands on a whole second, so the next one steps exactly 1000 ms back.
    assertEquals(at.get(0) - 1000, (long)at.get(1), out);
    // The first ff returns to where the first rw landed.
    assertEquals(at.get(0), at.get(2), out);
    for (int i = 0; i < 6; i += 2) {
      assertTrue(shown.get(i) >= 0, out);
      assertEquals(shown.get(i + 1), shown.get(i), out); // the frame of that time is on screen
    }
    // The window is at different places at the first two positions.
    assertTrue(!shown.get(0).equals(shown.get(2)), out);
    assertTrue(numbers(out, "played").get(0) >= 5, out);

    String id = new ScreencastFolder(dir.getPath()).recordingIds().get(0);
    // Recording resumed from at 6, and the box and arrow were drawn at at 8.
    long cut = at.get(6), drawn = at.get(8);
    assertTrue(new CaptureState(new File(dir, id + ".state").getPath()).getPauseAndResumePoints().contains(cut));
    MediaInfo info = new MediaInfo(id);
    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    int before = 0; // the window was hidden for what was recorded from the cut on
    for (int i = 0; i < video.getFrameCount(); i++)
      if (i + 1 == video.getFrameCount() || video.getTime(i + 1) >= cut) // the last frame before the cut, and those after
        before += PauseToolsAct.magenta(video.getImage(i), PauseToolsAct.ROW - 272) < 0 ? 0 : video.getTime(i) < cut ? 1 : 100;
    assertTrue(before > 0 && before < 100, "frames with the window " + before);
    // The one screenshot taken by shot.
    assertEquals(1, ((VideoStream)info.getSnapshotTrack().getAt(0)).getFrameCount());
    long length = info.getDuration();

    List<Mark> marks = new ArrayList<>(ModType.annotations.readMarks(id).getMarks());
    assertEquals(1, marks.size()); // the one after the cut went with it, the one at the end with leaving it
    assertEquals(drawn, marks.get(0).startMS);
    // The mark holds the box and the arrow.
    assertEquals(2, ((List<?>)marks.get(0).obj).size());
    FrameAnimator frames = new FrameAnimator(length, video,
        (VideoStream)info.getSnapshotTrack().getAt(0), 10);
    // Clicks and halo off, so the frames show only the recording and the drawing.
    frames.setShowClicks(false);
    frames.setShowHalo(false);
    frames.start();
    int drawnFrames = 0;
    do {
      BufferedImage image = frames.getCurrentImage();
      int red = 0;
      for (int x = 0; x < image.getWidth(); x++)
        for (int y = 0; y < image.getHeight(); y++)
          if ((image.getRGB(x, y) & 0xffffff) == 0xff0000) red++;
      // Frames less than 100 ms after drawn are not checked; elsewhere more than 100 pure red
      // pixels must match being at or after drawn.
      if (frames.getTime() < drawn || frames.getTime() >= drawn + 100)
        assertEquals(frames.getTime() >= drawn, red > 100, "red " + red + " at " + frames.getTime());
      drawnFrames += red > 100 ? 1 : 0;
    } while (frames.next());
    // The drawing lasts for at least five of the animator's frames.
    assertTrue(drawnFrames >= 5, "frames with the drawing " + drawnFrames);
  }
}
