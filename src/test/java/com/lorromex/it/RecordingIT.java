package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.MediaInfo;
import com.lorromex.VideoStream;
import com.lorromex.common.CaptureState;
import com.lorromex.common.ScreencastFolder;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Recording through the recorder's screen, as a user does it (CaptureAct), and what it leaves in the folder. */
class RecordingIT {
  File dir;
  String out;

  String act(String script, String... more) throws Exception {
    if (dir == null) dir = Launch.tempDir();
    out = CaptureAct.launch("CaptureAct", dir, script, more);
    return out.replaceAll("(?m)^(?!doCapture).*\n", "");
  }

  @Test
  void recordPausedThreeWaysThenDoneKeepsTheMovesWithoutThePauses() throws Exception {
    String events = act("record,capturing,wait20,hotkey,paused,wait15,hotkey,capturing,wait20,pauseframe,paused,"
        + "record,capturing,wait20,pause,paused,done,detail,exit");
    assertTrue(events.matches("doCapture\tshowing\n(doCapture\tstarting\ndoCapture\tcapturing\ndoCapture\tpausing\n){3}"
        + "doCapture\tdone\t[1-9][0-9]*\n"), events);
    String id = new ScreencastFolder(dir.getPath()).recordingIds().get(0);
    MediaInfo info = new MediaInfo(id);
    assertEquals(new Dimension(640, 480), info.getSize());
    long length = info.getDuration();
    assertTrue(length >= 6000 && length < 10000, "length " + length);
    assertEquals(length, (long)new CaptureState(new File(dir, id + ".state").getPath()).getPauseAndResumePoints().last());

    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    Set<Integer> windowAt = new HashSet<>(), cursorAt = new HashSet<>();
    for (int i = 0; i < video.getFrameCount(); i++) {
      if (i > 0) assertTrue(video.getTime(i) - video.getTime(i - 1) < 1000, "the clock ran in a pause at " + i);
      Point cursor = video.getCursor(i);
      if (cursor.y == 512 + 50 - 272) cursorAt.add(cursor.x);
      int x = PauseToolsAct.magenta(video.getImage(i), PauseToolsAct.ROW - PauseToolsAct.AREA.y);
      if (x >= 0) windowAt.add(x);
    }
    assertTrue(length - video.getTime(video.getFrameCount() - 1) < 500);
    assertTrue(windowAt.size() >= 5, "window at " + windowAt);
    assertTrue(cursorAt.size() >= 5, "cursor at " + cursorAt);
    video.close();
  }

  @Test
  void restartAndCancelDeleteWhatWasRecorded() throws Exception {
    String events = act("record,capturing,wait10,pause,paused,files,restart,files,"
        + "record,capturing,wait10,pause,paused,cancel");
    assertTrue(out.replaceAll("(?m)^(?!files).*\n", "").matches("files\t[1-9]\\d*\nfiles\t0\n"), out);
    assertTrue(events.endsWith("doCapture\tpausing\ndoCapture\tdone\t0\n"), events);
    assertEquals(0, dir.list((d, name) -> Character.isDigit(name.charAt(0))).length);
  }

  @Test
  void startWithTheIdShowsItAndBackRecordsOnUpToTheLimit() throws Exception {
    dir = Launch.tempDir();
    Recordings.make(dir, "1700000000000", 10);
    String events = act("back,record,capturing,detail,exit",
        "som.*.recorderbody.captureId=1700000000000", "som.*.applet.maxCaptureSec=3");
    assertTrue(events.matches("doCapture\tshowing\ndoCapture\tstarting\ndoCapture\tcapturing\ndoCapture\tdone\t[1-9]\\d*\n"),
        events);
    MediaInfo info = new MediaInfo("1700000000000");
    assertEquals(3000, info.getDuration());
    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    assertTrue(video.getFrameCount() > 20, "frames " + video.getFrameCount());
    for (int i = 0; i < 10; i++) {
      assertEquals(i * 100L, video.getTime(i));
      assertEquals(new Point(10 + i, 20), video.getCursor(i));
    }
    assertTrue(video.getTime(10) >= 1000);
    assertEquals(160, video.getImage(20).getWidth());
    video.close();
  }
}
