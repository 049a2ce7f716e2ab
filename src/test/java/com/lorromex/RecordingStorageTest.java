/*
 * Tests how recordings are stored in a temporary folder: writing and reading frame tracks,
 * finishing a recording, pause points in the capture state, deleting recordings and saving cut
 * marks. Each test points FolderContext at the temp dir and puts the previous folder back
 * afterwards. Every test uses recording id 100.
 */
package com.lorromex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.common.CaptureState;
import com.lorromex.common.CaptureStateStore;
import com.lorromex.common.FolderContext;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.RecordingRegistry;
import com.lorromex.common.ScreencastFolder;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recordings folder: frame tracks, finishing, pause points and deleting. */
class RecordingStorageTest {
  @TempDir File dir;
  final MediaFile media = new MediaFile("100");

  /**
   * Captured when the instance is built, before folder() replaces it, so back() can restore it.
   */
  ScreencastFolder before = FolderContext.get();

  @BeforeEach
  void folder() {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
  }

  @AfterEach
  void back() {
    FolderContext.set(before);
  }

  /** Frames at the given times, each image filled with its time as colour, cursor (time, 7). */
  void write(long fromMs, long... times) throws Exception {
    // fromMs goes to openVideo: 0 starts a new track, Long.MAX_VALUE goes on after the last frame,
    // and an earlier time cuts the frames after it.
    FrameWriter writer = media.openVideo(fromMs);
    for (long t : times) {
      BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
      image.setRGB(0, 0, (int)t);
      // Only pixel (0,0) holds the time, which the tests read back with & 0xffffff. The frame at
      // 200 ms alone carries FLAG_CLICK.
      writer.append(image, t, (int)t, 7, t == 200 ? VideoStream.FLAG_CLICK : 0);
    }
    writer.close();
  }

  long[] times(VideoStream video) {
    long[] t = new long[video.getFrameCount()];
    for (int i = 0; i < t.length; i++) t[i] = video.getTime(i);
    return t;
  }

  /**
   * Builds a new MediaInfo on each call, so the track is read again from disk.
   */
  VideoStream video() {
    return (VideoStream)new MediaInfo("100").getVideoTrack().getAt(0);
  }

  @Test
  void continuingAppendsAndGoingOnFromAnEarlierPointCutsWhatFollows() throws Exception {
    write(0, 0, 100, 200, 300);
    write(Long.MAX_VALUE, 400, 500);
    assertEquals(List.of(0L, 100L, 200L, 300L, 400L, 500L), List.of(box(times(video()))));
    // Opening at 250 keeps only the frames up to 250 ms, which are 0, 100 and 200. The count is
    // therefore 3 and the last time 200, and 300, 400 and 500 are dropped.
    FrameWriter writer = media.openVideo(250);
    assertEquals(3, writer.getFrameCount());
    assertEquals(200, writer.getLastTime());
    writer.close();
    write(Long.MAX_VALUE, 260);
    VideoStream video = video();
    assertEquals(List.of(0L, 100L, 200L, 260L), List.of(box(times(video))));
    // imageAt(299) gives the frame from 260, the latest at or before 299. cursorAt(199) gives the
    // 100 ms frame, whose cursor is (100, 7).
    assertEquals(260, video.imageAt(299).getRGB(0, 0) & 0xffffff);
    assertEquals(new Point(100, 7), video.cursorAt(199));
    // At 250 the latest frame is the clicked one from 200 ms. At 150 it is the 100 ms frame, which
    // has no click.
    assertTrue(video.clickAt(250) && !video.clickAt(150));
    video.close();
  }

  @Test
  void aFileCutShortReadsUpToItsLastWholeFrameAndAWriterDropsTheRest() throws Exception {
    write(0, 0, 100, 200);
    File file = media.file(MediaFile.VIDEO);
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      // Taking 5 bytes off the end breaks the last frame, so a reader sees only 0 and 100. The
      // next write then puts the 300 ms frame at index 2.
      raf.setLength(raf.length() - 5);
    }
    assertEquals(List.of(0L, 100L), List.of(box(times(video()))));
    write(Long.MAX_VALUE, 300);
    assertEquals(List.of(0L, 100L, 300L), List.of(box(times(video()))));
    assertEquals(300, video().getImage(2).getRGB(0, 0) & 0xffffff);
  }

  @Test
  void aReaderIndexesTheFileOnOpenAndRefreshAddsNewFrames() throws Exception {
    write(0, 0, 100);
    VideoStream reader = video();
    // The reader counted its frames when it was opened, so a frame flushed afterwards shows up
    // only after refresh().
    FrameWriter writer = media.openVideo(Long.MAX_VALUE);
    writer.append(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), 200, 1, 2, 0);
    writer.flush();
    assertEquals(2, reader.getFrameCount());
    reader.refresh();
    assertEquals(3, reader.getFrameCount());
    assertEquals(new Point(1, 2), reader.getCursor(2));
    writer.close();
    reader.close();
  }

  @Test
  void finishingWritesTheFactsThatMakeItARecording() throws Exception {
    // Before any frames exist, MediaInfo can't be built for the id and throws.
    assertThrows(IllegalStateException.class, () -> new MediaInfo("100"));
    write(0, 0, 100, 200);
    // Frames alone give a duration and size read from the track, but hasRecording stays false
    // until finish writes the info.
    assertFalse(BaseWindow.hasRecording("100"));
    assertEquals(200, new MediaInfo("100").getDuration());
    assertEquals(new Dimension(8, 6), new MediaInfo("100").getSize());
    // finish stores size 8x6 and a duration of 260 ms, which then takes the place of the 200 ms of
    // the last frame.
    media.finish(new Dimension(8, 6), 260, 10);
    assertTrue(BaseWindow.hasRecording("100"));
    assertEquals(260, BaseWindow.readRecording("100").durationMs);
    // MediaInfo also accepts a path to the 100.marks file and gives the finished 260 ms for it.
    assertEquals(260, new MediaInfo(new File(dir, "100.marks").getPath()).getDuration());
    assertNull(BaseWindow.readRecording("101"));
  }

  @Test
  void anEarlierPausePointDropsTheLaterOnesAndMediaDeleteClearsOnlyTheWebcam() throws Exception {
    String path = media.file(MediaFile.STATE).getPath();
    CaptureStateStore store = new CaptureStateStore(path);
    for (long t : new long[] {10, 20, 30})
      store.addPauseResumePoint(t, Map.of("at", t));
    // Adding point 15 drops the later points 20 and 30, leaving 10 and 15, and the resume info of
    // 20 goes with them.
    store.addPauseResumePoint(15, null);
    store.setWebCamUsed("cam");
    CaptureState state = new CaptureState(path);
    assertEquals(new TreeSet<>(List.of(10L, 15L)), state.getPauseAndResumePoints());
    assertNull(state.getResumeInfo(20));
    assertEquals("cam", state.getWebCamUsed());
    // MediaFile.delete clears the webcam entry but keeps both pause points.
    assertTrue(MediaFile.delete("100"));
    assertNull(new CaptureState(path).getWebCamUsed());
    assertEquals(2, new CaptureState(path).getPauseAndResumePoints().size());
  }

  @Test
  void deleteRemovesOneGroupAndMarkedGroupsGoWhenTheDeletedAreCleared() throws Exception {
    write(0, 0);
    media.finish(new Dimension(8, 6), 100, 10);
    // Empty info files are enough for 1000 and 1001 to be listed, and the ids come in descending
    // order.
    new MediaFile("1000").file(MediaFile.INFO).createNewFile();
    new MediaFile("1001").file(MediaFile.INFO).createNewFile();
    ScreencastFolder folder = RecordingRegistry.get("100");
    assertEquals(List.of("1001", "1000", "100"), folder.recordingIds());

    // Marking 1000 hides it from the list at once. 1001 is unmarked again, so it stays listed.
    RecordingRegistry.markDeleteOnExit("1000");
    RecordingRegistry.markDeleteOnExit("1001");
    RecordingRegistry.unmarkDeleteOnExit("1001");
    assertEquals(List.of("1001", "100"), folder.recordingIds());
    // removeDeleted deletes the files of the ids still marked, here only 1000.
    ScreencastFolder.removeDeleted();
    assertEquals(0, folder.files("1000").size());
    // Deleting 100 removes all its files, so only the 1001 info file is left in the folder.
    assertTrue(RecordingRegistry.delete("100"));
    assertEquals(List.of("1001.info"), List.of(dir.list()));
  }

  @Test
  void marksAreKeptInTheirFileAndFoundByStartOrSpan() {
    MarkPositions marks = ModType.cuts.readMarks("100");
    // A 500 ms cut at 1000 and a zero-length mark at 3000 holding a note. Only the cut adds to
    // getTotalCutMS.
    marks.addMark(1000, 500, null);
    marks.addMark(3000, 0, "note");
    marks.saveMarks();
    MarkPositions read = ModType.cuts.readMarks("100");
    assertEquals(500, read.getTotalCutMS());
    // findMark returns the mark whose span holds the time (1200 lies in 1000 to 1500) or that
    // starts at it. The time 1500, the end of the cut, finds none.
    assertEquals(1000, read.findMark(1200).startMS);
    assertEquals("note", read.findMark(3000).obj);
    assertNull(read.findMark(1500));
  }

  /**
   * Boxes the times so List.of can compare them with assertEquals.
   */
  static Long[] box(long[] a) {
    Long[] b = new Long[a.length];
    for (int i = 0; i < a.length; i++) b[i] = a[i];
    return b;
  }
}
