/*
 * Checks that the recorder settings dialog writes the chosen hot keys and typed minutes only when
 * Save is clicked, and that Cancel, Escape and closing the window leave the options as they were.
 * Before each test, open() points the folder context at a fresh temp folder and builds a
 * CaptureOptions and a dialog over it. It then gathers the dialog's combo boxes, spinners and
 * buttons depth first into parts, so the tests reach each control by its index in that list.
 */
package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorromex.capture.CaptureOptions;
import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.editor.EditorDisplayProperties;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recorder settings dialog: what Save keeps, and that the other ways out keep nothing. */
class RecorderSettingsTest {
  /**
   * A fresh folder for each test, so options saved by one test are never read back in another.
   */
  @TempDir File dir;
  CaptureOptions config;
  RecorderSettings dialog;
  /**
   * The order of collection fixes the indexes: combo 1 is the annotate key, combo 2 the
   * next-section key, 3 the minutes spinner, 4 Save and 5 Cancel.
   */
  final List<Component> parts = new ArrayList<>();

  @BeforeEach
  void open() {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    // open() runs again for each way in the cancel test, so without clearing, the indexes would
    // still point at the earlier dialog's controls.
    parts.clear();
    config = new CaptureOptions();
    config.setRecordHotKey("SHIFT-CTRL-ALT-P");
    // A leading "!" marks a key as disabled.
    config.setAnnotateHotKey("!SHIFT-CTRL-ALT-A");
    config.setNextSectionHotKey("SHIFT-CTRL-ALT-N");
    config.setMaxMinutes(0);
    dialog = new RecorderSettings(config, "recorderoptions", new EditorDisplayProperties());
    collect(dialog.getContentPane());
  }

  void collect(Component c) {
    // The search stops at a matched control, so buttons inside a spinner or combo box are never
    // added and cannot shift the indexes.
    if (c instanceof JComboBox || c instanceof JSpinner || c instanceof JButton) parts.add(c);
    else if (c instanceof Container)
      for (Component child : ((Container)c).getComponents()) collect(child);
  }

  JComboBox<?> combo(int i) {
    return (JComboBox<?>)parts.get(i);
  }

  JTextField minutes() {
    // The spinner's text field, so the test types a value that has not been committed, as a user
    // would.
    return ((JSpinner.DefaultEditor)((JSpinner)parts.get(3)).getEditor()).getTextField();
  }

  @Test
  void saveKeepsTheChosenKeyTypedMinutesAndNoneAsADisabledKey() {
    // The key is offered without its "!" as item 0, and index 1 is selected to show it as
    // disabled.
    assertEquals(1, combo(1).getSelectedIndex()); // "!" shows as None
    assertEquals("SHIFT-CTRL-ALT-A", combo(1).getItemAt(0));
    new PauseHotKeySetter(dialog).accept("CTRL-ALT-K"); // as the chooser hands it over
    // Choosing None here should store the next-section key with "!" added, giving
    // "!SHIFT-CTRL-ALT-N".
    combo(2).setSelectedIndex(1);
    minutes().setText("7");
    ((JButton)parts.get(4)).doClick(); // Save
    // A new CaptureOptions reads back what Save stored in the temp folder.
    CaptureOptions kept = new CaptureOptions();
    assertEquals(List.of("CTRL-ALT-K", "!SHIFT-CTRL-ALT-A", "!SHIFT-CTRL-ALT-N", 7), List.of(kept.getRecordHotKey(),
        kept.getAnnotateHotKey(), kept.getNextSectionHotKey(), kept.getMaxMinutes()));
    assertFalse(dialog.isDisplayable());
  }

  @Test
  void cancelEscapeAndClosingChangeNothing() {
    for (int way = 0; way < 3; way++) {
      // Each way starts over with a fresh config and dialog.
      open();
      new PauseHotKeySetter(dialog).accept("CTRL-ALT-K");
      // Index 0 would enable the annotate key again, so a leak would show as a lost "!".
      combo(1).setSelectedIndex(0);
      minutes().setText("7");
      if (way == 0) ((JButton)parts.get(5)).doClick(); // Save, Cancel
      else if (way == 1)
        ((JComponent)dialog.getContentPane()).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(null);
      else dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      assertFalse(dialog.isDisplayable());
      // The original config must still hold its starting values after each way out.
      assertEquals(List.of("SHIFT-CTRL-ALT-P", "!SHIFT-CTRL-ALT-A", 0),
          List.of(config.getRecordHotKey(), config.getAnnotateHotKey(), config.getMaxMinutes()));
    }
  }
}
