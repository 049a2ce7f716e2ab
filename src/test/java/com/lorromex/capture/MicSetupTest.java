package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.Native;
import com.lorromex.common.FormUtils;
import com.lorromex.it.CaptureAct;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mic volume dialog: its layout, the volume kept or restored, and the test take. */
class MicSetupTest {
  static final String P = "<html><body>Speak as you will when recording and watch the meter. Move the slider, or let "
      + "<b>Auto Adjust Volume</b> find the level while you speak.</body></html>";
  static final String T = "<html><body>Click <b>Record</b>, say a few words, then click <b>Play</b> to hear them.</body></html>";
  @TempDir File dir;
  final long mic = Native.findMicNativeId(MicAudioTest.MIC);
  MicSetup setup;

  @BeforeEach
  void setUp() throws Exception {
    MicAudioTest.playBeeps(dir);
    FormUtils.addStyle("body { font-family: Arial, sans-serif; font-size: 12pt; margin: 6px; }");
    Native.setMicVolumeLevel(mic, 70);
  }

  @AfterEach
  void tearDown() throws Exception {
    if (setup.isDisplayable()) close(WindowEvent.WINDOW_CLOSING);
    Native.setMicVolumeLevel(mic, 70);
    System.clearProperty("standin.mic.wav");
  }

  /** Opens the dialog on the event thread as MicSetupRunner does, shown from a thread of its own. */
  void open() throws Exception {
    EventQueue.invokeAndWait(() -> setup = new MicSetup(null, MicAudioTest.MIC, "Auto Adjust Volume",
        new String[] {"Record", "Play", "Stop"}, new String[] {P, P, P, P, P, P}, new String[] {T, T, T},
        new AudioCapture(), MicAudioTest.MIC));
    new Thread(() -> setup.setVisible(true)).start();
    CaptureAct.until(20000, setup::isShowing);
  }

  /**
   * What of the dialog is cut off: its content pane shorter than its layout, or a button below the
   * pane. Read on the event thread, in the pane's own coordinates.
   */
  List<String> cut() throws Exception {
    List<String> cut = new ArrayList<>();
    EventQueue.invokeAndWait(() -> {
      Container pane = setup.getContentPane();
      if (pane.getPreferredSize().height > pane.getHeight()) cut.add("pane " + pane.getHeight());
      for (String b : new String[] {"OK", "Cancel"}) {
        AbstractButton button = button(setup, b);
        if (SwingUtilities.convertPoint(button, 0, button.getHeight(), pane).y > pane.getHeight()) cut.add(b);
      }
    });
    return cut;
  }

  void close(int windowEvent) throws Exception {
    EventQueue.invokeAndWait(() -> setup.dispatchEvent(new WindowEvent(setup, windowEvent)));
  }

  static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) return (AbstractButton)child;
      AbstractButton found = child instanceof Container ? button((Container)child, text) : null;
      if (found != null) return found;
    }
    return null;
  }

  void click(String text) throws Exception {
    EventQueue.invokeAndWait(() -> button(setup, text).doClick());
  }

  @Test
  void everyDialogShowsOkAndCancelAndItsTestTakePlaysBack() throws Exception {
    for (int n = 0; n < 2; n++) {
      open();
      CaptureAct.until(20000, () -> cut().isEmpty()); // the display sizes a dialog a while after it shows
      assertEquals(List.of(), cut(), "cut in dialog " + n);
      close(WindowEvent.WINDOW_CLOSING);
    }

    open();
    CaptureAct.until(20000, () -> setup.m_audioFormat != null); // the microphone's line runs
    long ran = System.currentTimeMillis();
    click("Record");
    Thread.sleep(1000);
    click("Play");
    ran = System.currentTimeMillis() - ran;
    CaptureAct.until(20000, () -> setup.recordAndPlaybackButton.getText().equals("Record"));
    assertEquals("Record", setup.recordAndPlaybackButton.getText(), "the take played to its end");
    // the dialogs' output line opens for this take, the first one played: where it stands is what it played
    float seconds = setup.m_sourceDataLine.getLongFramePosition() / setup.m_audioFormat.getFrameRate();
    // the take holds what came in while it ran, with up to what the microphone's line held then
    // (half a second) and the 0.1 s chunk it was reading
    assertTrue(seconds > 0.7 && seconds <= ran / 1000f + 0.6f, "played " + seconds + " s of a take of " + ran + " ms");
  }

  @Test
  void okKeepsTheVolumeWhileCancelEscapeAndClosingRestoreIt() throws Exception {
    open();
    EventQueue.invokeAndWait(() -> setup.volumeSlider.setValue(30));
    assertEquals(30, Native.getMicVolumeLevel(mic));
    click("OK");
    assertEquals(30, Native.getMicVolumeLevel(mic));

    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    for (int way = 0; way < 3; way++) {
      open();
      assertEquals(30, setup.volumeSlider.getValue());
      EventQueue.invokeAndWait(() -> setup.volumeSlider.setValue(80));
      assertEquals(80, Native.getMicVolumeLevel(mic));
      if (way == 0) click("Cancel");
      else if (way == 1)
        EventQueue.invokeAndWait(() -> ((JComponent)setup.getContentPane()).getActionForKeyStroke(escape).actionPerformed(null));
      else close(WindowEvent.WINDOW_CLOSING);
      assertEquals(30, Native.getMicVolumeLevel(mic), "way " + way);
      assertTrue(!setup.isDisplayable(), "closed");
    }
  }
}
