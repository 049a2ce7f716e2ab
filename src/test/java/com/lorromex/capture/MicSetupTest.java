package com.lorromex.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.Native;
import com.lorromex.common.FormUtils;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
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
    for (int i = 0; i < 50 && !setup.isShowing(); i++) Thread.sleep(100);
    Thread.sleep(300);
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
      Container pane = setup.getContentPane();
      assertTrue(pane.getPreferredSize().height <= pane.getHeight(), "dialog " + n + " cut: " + pane.getHeight());
      for (String b : new String[] {"OK", "Cancel"}) {
        AbstractButton ok = button(setup, b);
        int bottom = ok.getLocationOnScreen().y + ok.getHeight();
        assertTrue(bottom <= pane.getLocationOnScreen().y + pane.getHeight(), b + " cut in dialog " + n);
      }
      close(WindowEvent.WINDOW_CLOSING);
    }

    open();
    click("Record");
    Thread.sleep(1000);
    click("Play");
    for (int i = 0; i < 100 && setup.m_sourceDataLine == null; i++) Thread.sleep(10);
    long start = setup.m_sourceDataLine.getLongFramePosition();
    for (int i = 0; i < 40 && !setup.recordAndPlaybackButton.getText().equals("Record"); i++) Thread.sleep(100);
    assertEquals("Record", setup.recordAndPlaybackButton.getText(), "the take played to its end");
    float seconds = (setup.m_sourceDataLine.getLongFramePosition() - start) / setup.m_audioFormat.getFrameRate();
    assertTrue(seconds > 0.7 && seconds < 1.5, "played " + seconds + " s");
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
