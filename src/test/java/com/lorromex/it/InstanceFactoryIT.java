package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorromex.editor.DialogManager;
import com.lorromex.editor.InstanceFactory;
import com.lorromex.editor.PanelDisplay;
import com.lorromex.editor.body.RecordingsBody;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class InstanceFactoryIT {
  /** A class of the tests, which the build does not sign. */
  public static class Unsigned {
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
    boolean[] made = new boolean[1];
    Thread t = new Thread(() -> {
      try {
        InstanceFactory.createInstance(Unsigned.class);
        made[0] = true;
      } catch (Exception e) {
      }
    });
    t.setDaemon(true);
    t.start();
    for (long end = System.currentTimeMillis() + 20000;
        (shown.isEmpty() || t.getState() != Thread.State.WAITING) && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    assertEquals(Thread.State.WAITING, t.getState()); // for the message to be closed
    assertFalse(made[0]);
    assertNotNull(EditorAct.findPane(shown.get(0), "security error"));
    assertTrue(InstanceFactory.createByName(RecordingsBody.class.getName()) instanceof RecordingsBody);
  }
}
