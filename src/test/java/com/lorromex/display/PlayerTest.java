/*
 * Tests the detail view's player on a recording built in the setup: thirty 320 x 240 frames 100 ms
 * apart, each filled with its own colour, and three seconds of silent audio. The player sits in a
 * panel inside a frame, and its listener stores the latest time and whether a seek ended in
 * volatile fields that the test polls. Because each frame's colour differs, one pixel of the shown
 * image is enough to tell which frame is on screen, and the tests compare it with the frame that
 * the reported time falls in. Seeking and trimming go through mouse events sent to the bar's
 * panel, audio output is checked through the open lines of the mixers, and the size menu is driven
 * through its listener.
 */
package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.AudioWriter;
import com.lorromex.FrameWriter;
import com.lorromex.MediaFile;
import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.PlayImageContainer;
import com.lorromex.capture.PlaybackController;
import com.lorromex.common.FolderContext;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.common.TimeListener;
import com.lorromex.it.CaptureAct;
import com.lorromex.modify.ModifiedMediaInfo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The detail view's player on a 3 s recording (30 frames, 8 kHz audio) in a window of its own. */
class PlayerTest {
  static final String ID = "1700000005000";
  @TempDir File dir;
  Frame frame;
  PlaybackController controller;
  PlayerControls bar;
  /**
   * Both fields are written by the playback listener and read by the test thread, so they are
   * volatile.
   */
  volatile long time = -1;
  volatile boolean ended;

  static int color(int frame) {
    // Red grows by 8 with each frame, giving 0 to 232 across the 30 frames, so frame 12 is red 96.
    return new Color(frame * 8, 80, 160).getRGB();
  }

  @BeforeEach
  void open() throws Exception {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    MediaFile file = new MediaFile(ID);
    FrameWriter video = file.openVideo(0);
    for (int i = 0; i < 30; i++) {
      BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(color(i)));
      g.fillRect(0, 0, 320, 240);
      g.dispose();
      // Frame i is stamped at i * 100 ms, so the frame showing at time t is t / 100.
      video.append(image, i * 100L, 10, 10, 0);
    }
    video.close();
    AudioWriter audio = file.openAudio(new AudioFormat(8000, 16, 1, true, false), 0);
    // 48000 zero bytes at 8000 samples a second of 2 bytes each, mono, make exactly 3 s of
    // silence.
    audio.write(new byte[48000], 0, 48000);
    audio.close();
    file.finish(new Dimension(320, 240), 3000, 10);

    Panel parent = new Panel();
    parent.setPreferredSize(new Dimension(480, 394));
    EventQueue.invokeAndWait(() -> {
      frame = new Frame();
      frame.add(parent);
      frame.pack();
      frame.setVisible(true);
    });
    controller = new PlaybackController(ID, ID, new MediaInfo(ID), parent, new ScreencastFrameDisplayProperties(),
        0L, false, true, new TimeListener() {
          public void onTime(long ms) {
            time = ms;
          }

          public void onSeekFinished(boolean done) {
            ended = done;
          }
        });
    // Two empty round trips let work already queued on the event thread run, including anything
    // that work queues itself, before the bar is read from PlayerControls.instance.
    onEdt(() -> {});
    onEdt(() -> {});
    bar = PlayerControls.instance;
  }

  @AfterEach
  void close() throws Exception {
    controller.stopPlayback();
    onEdt(frame::dispose);
  }

  static void onEdt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  int shown() {
    // A pixel near the middle of the shown image is enough, since every frame is a single colour.
    return controller.getImageContainer().m_image.getRGB(300, 200);
  }

  ControlItem item(String type) {
    for (ControlItem item : bar.items)
      if (item.getType().equals(type)) return item;
    return null;
  }

  /**
   * Presses the mouse at the slider's x (relative to the slider), drags to toX and lets go; the bar
   * seeks on the event thread as it takes the release. Then waits past the 500 ms in which the bar
   * takes no other release.
   */
  void drag(int fromX, int toX) throws Exception {
    ControlItem slider = item("PositionSlider");
    // The slider's origin is given in controlsPanel coordinates, and the mouse events add their x
    // to it; y + 10 lies inside the item.
    Point at = bar.controlLocation(slider);
    int y = at.y + 10;
    onEdt(() -> {
      mouse(MouseEvent.MOUSE_PRESSED, at.x + fromX, y);
      mouse(MouseEvent.MOUSE_DRAGGED, at.x + (fromX + toX) / 2, y);
      mouse(MouseEvent.MOUSE_DRAGGED, at.x + toX, y);
      mouse(MouseEvent.MOUSE_RELEASED, at.x + toX, y);
    });
    Thread.sleep(600);
  }

  void mouse(int id, int x, int y) {
    bar.controlsPanel.dispatchEvent(new MouseEvent(bar.controlsPanel, id, System.currentTimeMillis(), 0, x, y, 1, false,
        MouseEvent.BUTTON1));
  }

  /**
   * getSourceLines returns only the lines open on a mixer, so null means no audio output is open
   * anywhere.
   */
  static SourceDataLine outputLine() {
    for (Mixer.Info info : AudioSystem.getMixerInfo())
      for (Line line : AudioSystem.getMixer(info).getSourceLines())
        if (line instanceof SourceDataLine) return (SourceDataLine)line;
    return null;
  }

  @Test
  void showsTheFirstFramePlaysItsAudioPausesAndPlaysOn() throws Exception {
    assertEquals(color(0), shown());
    onEdt(bar::pressPlayButton);
    CaptureAct.until(20000, () -> time > 400 && outputLine() != null && outputLine().getLongFramePosition() > 0);
    SourceDataLine out = outputLine();
    assertNotNull(out);
    assertTrue(out.getLongFramePosition() > 0);
    assertTrue(time > 400, "time " + time);
    onEdt(bar::pressPauseButton); // its clock stopped, the time and the frame stay as it last showed them
    long paused = time;
    // Frames are 100 ms apart, so a pause at 450 ms has to show frame 4.
    assertEquals(color((int)(paused / 100)), shown(), "the frame of the time shown");
    Thread.sleep(300);
    assertEquals(paused, time);
    // Pausing leaves no output line open.
    assertNull(outputLine());
    onEdt(() -> controller.setPlaying(true)); // plays on from there
    CaptureAct.until(20000, () -> time > paused);
    assertTrue(time > paused, "time " + time);
  }

  @Test
  void draggingTheHeadSeeks() throws Exception {
    // The drag starts at the head's middle position and moves it 20 pixels right; the time has to
    // land between 1300 and 2200 ms and the frame shown has to match it.
    drag(item("PositionSlider").getSize().width / 2, item("PositionSlider").getSize().width / 2 + 20);
    assertTrue(time > 1300 && time < 2200, "time " + time);
    assertEquals(color((int)(time / 100)), shown());
  }

  @Test
  void trimsCutTheStartAndTheEndAndAreSavedForTheExport() throws Exception {
    int width = item("PositionSlider").getSize().width;
    // A quarter of the slider from each end trims the start and the end, each well over 400 ms of
    // the 3000 ms recording.
    drag(2, 2 + width / 4);
    drag(width - 2, width - 2 - width / 4);
    List<Mark> cuts = new ArrayList<>(ModType.cuts.readMarks(ID).getMarks());
    assertEquals(2, cuts.size(), cuts.toString());
    long lead = cuts.get(0).lenMS, trail = cuts.get(1).lenMS;
    assertEquals(0, cuts.get(0).startMS);
    // The trailing cut has to reach exactly the end of the recording.
    assertEquals(3000, cuts.get(1).startMS + trail);
    assertTrue(lead > 400 && trail > 400, lead + " " + trail);
    // The edited duration is what remains after both cuts.
    assertEquals(3000 - lead - trail, new ModifiedMediaInfo(ID).getDuration());

    // Played time 0 maps to the end of the leading cut, so with a lead of 750 ms the frame shown
    // is frame 7.
    onEdt(() -> bar.playback.snap(0, false));
    assertEquals(color((int)(lead / 100)), shown(), "played time 0 is the end of the leading cut");
    // The seek lands 200 ms before the edited end, and play runs on until the listener reports the
    // end.
    onEdt(() -> bar.playback.seekTo(3000 - lead - trail - 200));
    CaptureAct.until(20000, () -> ended);
    assertTrue(ended);
    assertEquals(color((int)((3000 - trail) / 100)), shown(), "the end of the trailing cut is the last frame");
  }

  @Test
  void sizeMenuResizesThePicture() throws Exception {
    ControlItem size = item("SizeSelect");
    // The menu's first label is the panel's size, not the recording's 320 x 240.
    assertEquals("480 x 360", size.labels[0]);
    onEdt(size::click);
    ItemSelector menu = null;
    for (Object selector : bar.selectorItems)
      if (((ItemSelector)selector).item == size) menu = (ItemSelector)selector;
    ItemSelector chosen = menu;
    onEdt(() -> chosen.dialog.listener.onValueChanged("50%", null));
    // 50% applies to the recording's 320 x 240, giving 160 x 120.
    assertEquals(new Dimension(160, 120), controller.getImageContainer().getSize());
    // Choosing a value also drops the menu's dialog.
    assertNull(chosen.dialog);
  }

  @Test
  void aResizeListenerAddedAfterTheSizeIsTold() throws Exception {
    PlayImageContainer sized = new PlayImageContainer();
    sized.setSize(100, 50);
    int[] told = {0};
    sized.addResizeListener(() -> told[0]++);
    onEdt(() -> {});
    // A listener added after the size is set is still told once, after the event thread's round
    // trip.
    assertEquals(1, told[0]);
  }
}
