package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.MediaInfo;
import com.lorromex.VideoStream;
import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.FloatingPlayer;
import com.lorromex.display.ScreencastFrameDisplayProperties;
import com.lorromex.it.CaptureAct;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The webcam and the frame rate in a recording: the preview, the webcam track, WebCamOnly and the rate chosen. */
class WebcamRecordingTest {
  /**
   * Opaque white as an ARGB int, the value the camera's picture is expected to have at the pixels
   * sampled here.
   */
  static final int WHITE = 0xffffffff;
  @TempDir File dir;
  final List<String> events = new CopyOnWriteArrayList<>();
  CaptureController controller;
  ControlFrame bar;

  @BeforeEach
  void folder() {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
  }

  @AfterEach
  void close() throws Exception {
    EventQueue.invokeAndWait(controller::close);
  }

  /**
   * The wait is followed by an assert, so a missing event fails with the list of events that did
   * arrive.
   */
  void waitFor(String event) throws Exception {
    CaptureAct.until(20000, () -> events.contains(event));
    assertTrue(events.contains(event), event + " in " + events);
  }

  /** The screen where the preview reports it is, read anew: the display tells a window its place a while after it shows. */
  static BufferedImage onScreen(FloatingPlayer preview) throws Exception {
    // A new capture is taken on each call, from the overlay location and size as the preview
    // reports them at that moment.
    return new Robot().createScreenCapture(new Rectangle(preview.getOverlayLocation(), preview.getOverlaySize()));
  }

  /**
   * Two images match only if their sizes are equal and every ARGB pixel is the same, each read row
   * by row with a scan size of the width.
   */
  static boolean same(BufferedImage a, BufferedImage b) {
    int w = a.getWidth(), h = a.getHeight();
    return w == b.getWidth() && h == b.getHeight()
        && java.util.Arrays.equals(a.getRGB(0, 0, w, h, null, 0, w), b.getRGB(0, 0, w, h, null, 0, w));
  }

  /** The recorder with the stand-in camera at the rate chosen in the fps menu; the preview shows its colour bars. */
  void open(String id, boolean webCamOnly, int fps) throws Exception {
    CaptureConfig config = new CaptureOptions();
    // The rate is set on the config before the controller is built from it.
    config.setFps(fps);
    CaptureHost host = new CaptureHost(null, "doCapture") {
      @Override
      void report(String... args) {
        events.add(args[0]);
      }
    };
    controller = new CaptureController(host, id, false, config, new ScreencastFrameDisplayProperties(), 0, null, null);
    EventQueue.invokeAndWait(controller::open);
    bar = controller.controlFrame;
    EventQueue.invokeAndWait(() -> bar.selectWebCam("Stand-in Camera", webCamOnly));
    FloatingPlayer preview = bar.getWebCamWindow();
    // until returns the first non-null value: a capture whose pixel (10, 10) is white, or null if
    // none appears within 20 s.
    BufferedImage shown = CaptureAct.until(20000, () -> {
      BufferedImage image = onScreen(preview);
      return image.getRGB(10, 10) == WHITE ? image : null;
    });
    assertTrue(shown != null, "the preview shows the camera");
    // The preview counts as running once a later capture differs from the first white one.
    assertTrue(CaptureAct.until(20000, () -> !same(shown, onScreen(preview))) != null, "the preview's frames run");
  }

  /** Records about two seconds and presses Done. */
  MediaInfo record(String id) throws Exception {
    EventQueue.invokeAndWait(() -> controller.record(null, null, null));
    waitFor("capturing");
    Thread.sleep(2000);
    // Closing the controller ends the recording; MediaInfo is read only after the "done" report.
    EventQueue.invokeAndWait(controller::close);
    waitFor("done");
    return new MediaInfo(id);
  }

  @Test
  void theWebcamTrackIsKeptInsideTheFrameAtTheChosenRate() throws Exception {
    open("1", false, 5);
    MediaInfo info = record("1");
    assertEquals(5, info.getFrameRate());
    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    int frames = video.getFrameCount();
    // The span runs from the first frame time to the last, so at 5 fps a span of 1800 ms allows at
    // most 1800 / 200 + 3 = 12 frames.
    long span = video.getTime(frames - 1) - video.getTime(0);
    // by the frames' own times, at most a frame each 200 ms, give or take a late one and the next taken at once
    assertTrue(frames > 1 && frames <= span / 200 + 3, frames + " frames in " + span + " ms at 5 fps");
    video.close();

    assertTrue(info.hasWebCam());
    VideoStream webcam = (VideoStream)info.getWebCamTrack().getAt(0);
    // About two seconds of recording have to yield at least 10 webcam frames.
    assertTrue(webcam.getFrameCount() >= 10, "webcam frames " + webcam.getFrameCount());
    Point at = webcam.getCursor(0);
    Dimension size = webcam.getImageSize(0);
    // The webcam's rectangle, placed at its first cursor point with its first image size, has to
    // fit inside a frame rectangle that starts at 0, 0.
    assertTrue(new Rectangle(info.getSize()).contains(new Rectangle(at, size)), "webcam at " + at + " in " + info.getSize());
    assertEquals(WHITE, webcam.getImage(0).getRGB(5, 5));
    webcam.close();
  }

  @Test
  void webCamOnlyRecordsTheCameraAlone() throws Exception {
    open("2", true, 10);
    // The camera size is read before recording and later compared with the size of the whole
    // recording.
    Dimension camera = bar.getWebCamWindow().getOverlaySize();
    MediaInfo info = record("2");
    assertEquals(camera, info.getSize());
    VideoStream video = (VideoStream)info.getVideoTrack().getAt(0);
    BufferedImage last = video.getImage(video.getFrameCount() - 1);
    // The last frame is sampled, so the camera's picture has to last to the end of the recording.
    assertEquals(WHITE, last.getRGB(10, 10), "the camera's picture, not the screen");
    video.close();
  }
}
