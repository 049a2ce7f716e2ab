/*
 * Tests that what a recording take leaves behind stays inside that take: clicks land only on its
 * own frames, and its audio stops at or just before the point where its video paused. Each test
 * records into a temporary folder through a CaptureController opened on the event thread, with a
 * host that keeps the name of every report it gets in events. The take helper starts a take and
 * waits for a new "capturing" report and then for frames, pauseClick ends the take, and pausedAt
 * reads where it ended from the recording's state file.
 */
package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.MediaInfo;
import com.lorromex.VideoStream;
import com.lorromex.common.CaptureState;
import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.display.ScreencastFrameDisplayProperties;
import com.lorromex.it.CaptureAct;
import java.awt.EventQueue;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a take leaves behind it: the clicks on its frames and the audio up to its end. */
class TakesTest {
  @TempDir File dir;
  /**
   * The test thread polls this list while reports are added, and a copy-on-write list can be read
   * without locking during those adds.
   */
  final List<String> events = new CopyOnWriteArrayList<>();
  CaptureController controller;

  @BeforeEach
  void open() throws Exception {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    MicAudioTest.playBeeps(dir);
    // The host keeps only the first argument of each report, the event name, which is all the
    // waits below compare.
    CaptureHost host = new CaptureHost(null, "doCapture") {
      @Override
      void report(String... args) {
        events.add(args[0]);
      }
    };
    controller = new CaptureController(host, "1", false, new CaptureOptions(), new ScreencastFrameDisplayProperties(), 0, null, null);
    EventQueue.invokeAndWait(controller::open);
  }

  @AfterEach
  void close() throws Exception {
    EventQueue.invokeAndWait(controller::close);
    System.clearProperty("standin.mic.wav");
  }

  /** Records until the take has written that many frames. */
  void take(int frames) throws Exception {
    // The count is taken before recording so that a second take waits for a new "capturing"
    // report: after one take, takes is 1 and the wait needs a second.
    int takes = Collections.frequency(events, "capturing");
    EventQueue.invokeAndWait(() -> controller.record(null, null, null));
    CaptureAct.await("the take", () -> Collections.frequency(events, "capturing") > takes);
    frames(frames);
  }

  void frames(int more) throws Exception {
    // The count starts from the current takeFrames, so frames(2) with takeFrames at 3 waits until
    // it reaches 5.
    int start = controller.takeFrames;
    CaptureAct.await("frames", () -> controller.takeFrames >= start + more);
  }

  /** The Pause item's press: the mouse hook sees it, then the take ends. */
  void pauseClick() throws Exception {
    EventQueue.invokeAndWait(() -> {
      // The hook hears the press before pause runs, both in one event-thread task, in the order of
      // a real press on the Pause item.
      controller.clickHook.mouseClicked(0, 0, 1);
      controller.pause(true);
    });
  }

  long pausedAt() {
    // The first pause point in the recording's state file, compared with frame times from the same
    // recording.
    return new CaptureState(new File(dir, "1.state").getPath()).getPauseAndResumePoints().first();
  }

  @Test
  void aClickIsOnAFrameOfTheTakeItWasMadeInOnly() throws Exception {
    take(3);
    // The click is made during the first take, followed by two more frames so it has frames to
    // land on.
    controller.clickHook.mouseClicked(5, 5, 1);
    frames(2);
    pauseClick();
    take(3);
    EventQueue.invokeAndWait(controller::close);
    VideoStream video = (VideoStream)new MediaInfo("1").getVideoTrack().getAt(0);
    int clicks = 0;
    for (int i = 0; i < video.getFrameCount(); i++)
      if ((video.getFlags(i) & VideoStream.FLAG_CLICK) != 0) {
        clicks++;
        // Each frame flagged as a click has to come before the first pause, in the first take.
        assertTrue(video.getTime(i) < pausedAt(), "a click at " + video.getTime(i) + " in the second take");
      }
    assertTrue(clicks > 0, "the click in the first take");
    video.close();
  }

  @Test
  void theAudioOfATakeEndsWhereItsVideoEnds() throws Exception {
    take(5);
    pauseClick();
    long audio = MicAudioTest.length(new File(dir, "1.wav")), video = pausedAt();
    // The audio may end up to one frame interval before the video ends but never after it: at 10
    // fps, 1000 / 10 = 100, so the audio has to fall in (video - 100, video].
    assertTrue(audio <= video && audio > video - 1000 / controller.fps, "audio " + audio + " video " + video);
  }
}
