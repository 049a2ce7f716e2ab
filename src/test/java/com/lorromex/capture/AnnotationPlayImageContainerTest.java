/*
 * Drives an AnnotationPlayImageContainer that holds a paused 640x480 frame at 2000 ms, with exit
 * and resume callbacks that only count their calls. One test drags out a zoom over the frame and
 * waits for its animation to finish. The other triggers the popup's resume and exit.
 */
package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.Annotation;
import com.lorromex.TimedImage;
import com.lorromex.common.MarkPositions;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.it.CaptureAct;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The drawing over the paused frame: zooming in, and the popup's resume and exit. */
class AnnotationPlayImageContainerTest {
  @TempDir File dir;
  final AtomicInteger exits = new AtomicInteger(), resumes = new AtomicInteger();

  AnnotationPlayImageContainer container(File marks) {
    BufferedImage frame = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = frame.createGraphics();
    g.setColor(Color.white);
    // The only white part is the 40x30 box at (100,100), which the zoom test selects and expects
    // to fill the view.
    g.fillRect(100, 100, 40, 30);
    g.dispose();
    // The marks are read from the given file, so each test can read it again later to see what the
    // container stored there.
    AnnotationPlayImageContainer c = new AnnotationPlayImageContainer(new DisplayProperties("/screencastFrameDisplay.properties",
        State.pause), MarkPositions.read(marks), exits::incrementAndGet, resumes::incrementAndGet);
    c.setSize(640, 480);
    c.addImage(new TimedImage(frame, 2000));
    // The mark position is the frame's own time, 2000, which is where the test later looks for the
    // kept annotations.
    c.setMarkPosition(2000);
    c.setAnnotating(true);
    return c;
  }

  void mouse(AnnotationPlayImageContainer c, int id, int x, int y) {
    // A drag carries BUTTON1_DOWN_MASK in its modifiers, while press and release carry none. Every
    // event names BUTTON1 with a click count of 1.
    c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1,
        false, MouseEvent.BUTTON1));
  }

  @Test
  void zoomInAnimatesToTheChosenPartAndKeepsEachStepInTheMark() throws Exception {
    File marks = new File(dir, "1.annot");
    AnnotationPlayImageContainer c = container(marks);
    // The action and mouse events run inside invokeAndWait, so they are handled on the event
    // thread as Swing expects.
    SwingUtilities.invokeAndWait(() -> {
      c.actionPerformed(new ActionEvent(c, 0, "zoomin"));
      mouse(c, MouseEvent.MOUSE_PRESSED, 100, 100);
      mouse(c, MouseEvent.MOUSE_DRAGGED, 140, 130);
      mouse(c, MouseEvent.MOUSE_RELEASED, 140, 130);
    });
    // m_zoomTimer is null once the zoom animation is over. By then the mark at 2000 holds the kept
    // steps, 8 here, and the last one has the chosen rectangle.
    CaptureAct.until(20000, () -> c.m_zoomTimer == null);
    List<?> kept = (List<?>)MarkPositions.read(marks).findMark(2000).obj;
    assertEquals(8, kept.size());
    assertEquals(new Rectangle(100, 100, 40, 30), ((Annotation)kept.get(7)).getZoom());
    // Pixel (320,240), the centre of the view, is white only if the white box was scaled up to the
    // whole view.
    assertEquals(0xffffff, c.m_currentImage.getRGB(320, 240) & 0xffffff); // the white part fills the view
  }

  @Test
  void popupResumeCallsTheRecorderAndExitCallsItAfterTheMenuIsGone() throws Exception {
    AnnotationPlayImageContainer c = container(new File(dir, "2.annot"));
    // Resume is counted right away, on the test thread.
    new AnnotationPlayActionListener(c).actionPerformed(null);
    assertEquals(1, resumes.get());
    int[] atOnce = {-1};
    SwingUtilities.invokeAndWait(() -> {
      new PopupExitListener(c).actionPerformed(null);
      atOnce[0] = exits.get(); // read on the event thread, where the exit would come too
    });
    // The exit count read inside the same event-thread task is still 0, so exit runs in a later
    // event, after the menu is gone.
    assertEquals(0, atOnce[0]);
    CaptureAct.until(20000, () -> exits.get() > 0);
    assertEquals(1, exits.get());
    assertTrue(c.m_popupExit);
  }
}
