/*
 * Checks that InstanceFactory refuses Unsigned and still makes RecordingsBody by name. The panel
 * display is replaced by one that only collects panels. Unsigned is then asked for once from a
 * plain daemon thread and once on the event thread. The test waits until both have shown a panel
 * and the plain thread is parked. It then checks that the event thread still runs events, that
 * neither call reached made = true, and that each panel holds the security error.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.editor.DialogManager;
import com.lorromex.editor.InstanceFactory;
import com.lorromex.editor.PanelDisplay;
import com.lorromex.editor.body.RecordingsBody;
import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class InstanceFactoryIT {
  /** A class of the tests, which the build does not sign. */
  public static class Unsigned {
  }

  /**
   * Set only if createInstance returns without throwing. Volatile because the plain thread and the
   * event thread write it and the test thread reads it.
   */
  static volatile boolean made;

  /**
   * The exception is swallowed, so a refusal shows only as made staying false and as a panel
   * handed to the display.
   */
  static void create() {
    try {
      InstanceFactory.createInstance(Unsigned.class);
      made = true;
    } catch (Exception e) {
    }
  }

  @Test
  void unsignedClassIsRefusedAndSignedOneMade() throws Exception {
    List<JPanel> shown = new CopyOnWriteArrayList<>();
    DialogManager.setPanelDisplay(new PanelDisplay() {
      public void showPanel(JPanel panel, Runnable displaced) {
        shown.add(panel);
      }

      public void clear() {
      }
    });
    // Daemon, so a thread still parked on the message cannot keep the JVM alive after the test.
    Thread t = new Thread(InstanceFactoryIT::create);
    t.setDaemon(true);
    t.start();
    EventQueue.invokeLater(InstanceFactoryIT::create); // a state switch creates its body on the event thread
    // Both calls have shown their panel, and the plain thread is parked rather than finished.
    CaptureAct.until(20000, () -> shown.size() == 2 && t.getState() == Thread.State.WAITING);
    CountDownLatch going = new CountDownLatch(1);
    // This event, queued after the event-thread create, runs only if that create returned instead
    // of blocking the event thread.
    EventQueue.invokeLater(going::countDown);
    assertTrue(going.await(60, TimeUnit.SECONDS), "the event thread goes on while the message shows");
    assertEquals(Thread.State.WAITING, t.getState()); // for the message to be closed
    assertFalse(made);
    for (JPanel panel : shown)
      assertNotNull(EditorAct.findPane(panel, "security error"));
    assertTrue(InstanceFactory.createByName(RecordingsBody.class.getName()) instanceof RecordingsBody);
  }
}
