/*
 * Drives the recorder through CaptureAct scripts in a temp folder, then reads what the run left
 * behind. It reads the recording's size and length through MediaInfo, the pause and resume points
 * from its .state file, and each frame's time, cursor and image through VideoStream. act creates
 * dir only if a test has not already set it, so a test that fills the folder first assigns dir
 * itself.
 */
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Recording through the recorder's screen, as a user does it (CaptureAct), and what it leaves in the folder. */
class RecordingIT {
  File dir;
  String out;

  /**
   * out keeps the full output. The returned text keeps only the lines starting with doCapture,
   * because the multiline pattern removes every other line together with its newline.
   */
  String act(String script, String... more) throws Exception {
    if (dir == null) dir = Launch.tempDir();
    out = CaptureAct.launch("CaptureAct", dir, script, more);
    return out.replaceAll("(?m)^(?!doCapture).*\n", "");
  }

  @Test
  void recordPausedThreeWaysThenDoneKeepsTheMovesWithoutThePauses() throws Exception {
    // The three takes end through the hotkey, the pauseframe step and the pause step. After each
    // take the expected events repeat starting, capturing and pausing, and done must report a
    // positive number.
    String events = act("record,capturing,wait20,hotkey,paused,wait15,hotkey,capturing,wait20,pauseframe,paused,"
        + "record,capturing,wait20,pause,paused,done,detail,exit");
    assertTrue(events.matches("doCapture\tshowing\n(doCapture\tstarting\ndoCapture\tcapturing\ndoCapture\tpausing\n){3}"
        + "doCapture\tdone\t[1-9][0-9]*\n"), events);
    String id = new ScreencastFolder(dir.getPath()).recordingIds().get(0);
    MediaInfo info = new MediaInfo(id);
    assertEquals(new Dimension(640, 480), info.getSize());
    long length = info.getDuration();
    assertTrue(length >= 6000, "length " + length); // three waits of 2 s while capturing
    // The last point must equal the length. Each take's span (its point minus the previous one, or
    // minus 0 for the first) must not exceed what CaptureAct reports that take could have run. For
    // example, points [2100, 4300, 6500] against takes [2200, 2300, 2250] give spans 2100, 2200
    // and 2200, which all pass.
    List<Long> points = new ArrayList<>(new CaptureState(new File(dir, id + ".state").getPath()).getPauseAndResumePoints());
    assertEquals(length, (long)points.get(points.size() - 1));
    List<Long> takes = PauseToolsIT.numbers(out, "recorded"); // the most each take can have run
    assertEquals(3, takes.size(), out);
    for (int k = 0; k < 3; k++)
      assertTrue(points.get(k) - (k == 0 ? 0 : points.get(k - 1)) <= takes.get(k),
          "the clock ran in a pause: " + points + " " + takes);

    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    Set<Integer> windowAt = new HashSet<>(), cursorAt = new HashSet<>();
    int last = video.getFrameCount() - 1;
    for (int i = 0; i <= last; i++) {
      Point cursor = video.getCursor(i);
      // Frames with the cursor on that row collect its distinct x values, and magenta gives the
      // marker's x in the image row or a negative number when there is none. At least 5 distinct
      // positions of each show that the window and the cursor moved while recording.
      if (cursor.y == 512 + 50 - 272) cursorAt.add(cursor.x);
      int x = PauseToolsAct.magenta(video.getImage(i), PauseToolsAct.ROW - PauseToolsAct.AREA.y);
      if (x >= 0) windowAt.add(x);
    }
    assertTrue(video.getTime(last) <= length, "the frames' clock ran in a pause: " + video.getTime(last));
    // the last frame came after the act's last step of a wait, when it went for the Pause item
    assertTrue(video.getCursor(last).y != 512 + 50 - 272, "the frames end before the pause");
    assertTrue(windowAt.size() >= 5, "window at " + windowAt);
    assertTrue(cursorAt.size() >= 5, "cursor at " + cursorAt);
    video.close();
  }

  @Test
  void restartAndCancelDeleteWhatWasRecorded() throws Exception {
    String events = act("record,capturing,wait10,pause,paused,files,restart,files,"
        + "record,capturing,wait10,pause,paused,cancel");
    // Only the "files" lines are kept. The count must be positive before restart and 0 after it.
    assertTrue(out.replaceAll("(?m)^(?!files).*\n", "").matches("files\t[1-9]\\d*\nfiles\t0\n"), out);
    assertTrue(events.endsWith("doCapture\tpausing\ndoCapture\tdone\t0\n"), events);
    // Names starting with a digit are the id-named recording files, so none may be left after
    // cancel.
    assertEquals(0, dir.list((d, name) -> Character.isDigit(name.charAt(0))).length);
  }

  @Test
  void startWithTheIdShowsItAndBackRecordsOnUpToTheLimit() throws Exception {
    // dir is set before act, so the recording made here is the one the program opens: 10 frames
    // 100 ms apart, with the cursor at (10 + i, 20).
    dir = Launch.tempDir();
    Recordings.make(dir, "1700000000000", 10);
    String events = act("back,record,capturing,detail,exit",
        "som.*.recorderbody.captureId=1700000000000", "som.*.applet.maxCaptureSec=3");
    assertTrue(events.matches("doCapture\tshowing\ndoCapture\tstarting\ndoCapture\tcapturing\ndoCapture\tdone\t[1-9]\\d*\n"),
        events);
    MediaInfo info = new MediaInfo("1700000000000");
    // maxCaptureSec=3 caps the whole recording, old frames included, at exactly 3000 ms.
    assertEquals(3000, info.getDuration());
    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    // frames go on after the 10 there were, into the take's second second (its first may drop those showing the countdown)
    int last = video.getFrameCount() - 1;
    assertTrue(last >= 10 && video.getTime(last) > 2000, "frames " + (last + 1) + " up to " + video.getTime(last));
    for (int i = 0; i < 10; i++) {
      assertEquals(i * 100L, video.getTime(i));
      assertEquals(new Point(10 + i, 20), video.getCursor(i));
    }
    // The 10 old frames end at 900 ms, so new ones start at 1000 ms or later.
    assertTrue(video.getTime(10) >= 1000);
    assertEquals(160, video.getImage(last).getWidth());
    video.close();
  }
}
