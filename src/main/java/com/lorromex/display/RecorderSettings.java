/*
 * Builds a modal dialog from the CaptureConfig values: one three-entry combo box per hot key and a
 * spinner for the minute limit, with labels looked up in DisplayProperties under the given section
 * id. While the dialog is open, hot keys are held without their leading "!" off-marker, and each
 * combo gets a listener plus its own callback object. Saving writes each key back, with "!" put in
 * front when "None" is selected or the key is empty, stores the minute limit, saves the config and
 * disposes the dialog. Cancel, Escape and the window's close button go to listener objects instead
 * of closing the window directly.
 */
package com.lorromex.display;

import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog for the recorder options: the pause, annotate and next-section hot keys and the
 * maximum recording minutes. Save writes them into the CaptureConfig and keeps them.
 */
public class RecorderSettings extends JDialog
{
    final CaptureConfig config;
    final DisplayProperties settings;
    final String sectionId;
    String m_pauseHotKey;
    String m_annotateHotKey;
    String m_nextSectionHotKey;
    private JComboBox pauseCombo, annotateCombo, nextSectionCombo;
    private JSpinner maxMinutes;

    public RecorderSettings(CaptureConfig config, String sectionId, DisplayProperties settings)
    {
        // A null owner frame with true makes the dialog modal and ownerless, so setVisible in
        // showDialog blocks the caller until dispose.
        super((java.awt.Frame) null, true);
        this.config = config;
        this.sectionId = sectionId;
        this.settings = settings;
        setTitle(text("title", "Recorder Options"));
        // The bare key is kept even when it is switched off, so entry 0 can still show it and it
        // can be switched back on.
        m_pauseHotKey = stripDisabled(config.getRecordHotKey());
        m_annotateHotKey = stripDisabled(config.getAnnotateHotKey());
        m_nextSectionHotKey = stripDisabled(config.getNextSectionHotKey());

        JPanel fields = new JPanel(new GridLayout(4, 2, 8, 6));
        // The raw stored value, which may start with "!", decides whether "None" is selected
        // first, while the stripped key is the text that is shown.
        pauseCombo = addHotKeyRow(fields, "pause.label", "Pause hot key:", config.getRecordHotKey(), m_pauseHotKey, new PauseHotKeySetter(this));
        annotateCombo = addHotKeyRow(fields, "annotate.label", "Annotate hot key:", config.getAnnotateHotKey(), m_annotateHotKey, new HotKeyBinder(this));
        nextSectionCombo = addHotKeyRow(fields, "nextsection.label", "Next section hot key:", config.getNextSectionHotKey(), m_nextSectionHotKey, new HotKeySetter(this));
        fields.add(new JLabel(text("maxminutes.label", "Maximum minutes (0 = no limit):")));
        // A negative stored limit starts the spinner at 0, the model's minimum.
        maxMinutes = new JSpinner(new SpinnerNumberModel(Math.max(0, config.getMaxMinutes()), 0, 99999, 1));
        fields.add(maxMinutes);

        JButton save = new JButton(text("save", "Save"));
        JButton cancel = new JButton(text("cancel", "Cancel"));
        save.addActionListener(new SettingsSaveListener(this));
        cancel.addActionListener(new SettingsActionListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter anywhere in the dialog presses Save.
        getRootPane().setDefaultButton(save);
        content.registerKeyboardAction(new SettingsCloseListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // With the default close turned off, the window listener added next handles the close
        // button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new SettingsWindowCloser(this));
    }

    /** Shows the dialog and returns once it is saved, cancelled or closed. */
    public void showDialog()
    {
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        // Because the dialog is modal, this call returns only after saveSettingsAndClose or
        // cancelAndClose disposes it.
        setVisible(true);
    }

    /**
     * Entry 0 is the key itself, entry 1 turns it off, entry 2 opens the chooser. A key stored with
     * a leading "!" is off.
     */
    private JComboBox addHotKeyRow(JPanel panel, String labelKey, String label, String stored, String key, StringCallback callback)
    {
        JComboBox combo = new JComboBox(new String[] {
                HotKeyFormatter.format(key), text("hotkey.none", "None"), text("hotkey.choose", "Choose...") });
        // For example, a stored "!F9" shows "F9" as entry 0 but selects "None".
        if (stored == null || stored.startsWith("!") || key.length() == 0)
            combo.setSelectedIndex(1);
        combo.addActionListener(new HotKeyComboListener(this, key, combo, callback));
        panel.add(new JLabel(text(labelKey, label)));
        panel.add(combo);
        return combo;
    }

    private String text(String key, String defaultText)
    {
        // Gives the skin's text for key in this dialog's section, or defaultText.
        return settings.resolveValue(sectionId, key, defaultText);
    }

    private static String stripDisabled(String key)
    {
        if (key == null)
            return "";
        // For example, "!F9" becomes "F9" and null becomes "", which then counts as no key.
        return key.startsWith("!") ? key.substring(1) : key;
    }

    private static String stored(JComboBox combo, String key)
    {
        // For example, with key "F9", selecting "None" gives "!F9" and any other entry gives "F9";
        // an empty key always gives "!".
        return combo.getSelectedIndex() == 1 || key.length() == 0 ? "!" + key : key;
    }

    final void saveSettingsAndClose()
    {
        try
        {
            // commitEdit moves the typed text into the model; when the text does not parse,
            // getValue below still returns the last valid number.
            maxMinutes.commitEdit();
        }
        catch (java.text.ParseException e)
        {
            Log.info("Maximum minutes not a number; the last valid value is kept.");
        }
        // The m_ fields are read now, not when the combos were built, so any change made to them
        // since then is what gets stored.
        config.setRecordHotKey(stored(pauseCombo, m_pauseHotKey));
        config.setAnnotateHotKey(stored(annotateCombo, m_annotateHotKey));
        config.setNextSectionHotKey(stored(nextSectionCombo, m_nextSectionHotKey));
        config.setMaxMinutes(((Number) maxMinutes.getValue()).intValue());
        // One save after all four setters writes the values together.
        config.save();
        Log.info("Recorder settings saved: pause=" + config.getRecordHotKey() + " annotate="
                + config.getAnnotateHotKey() + " nextSection=" + config.getNextSectionHotKey()
                + " maxMinutes=" + config.getMaxMinutes());
        // Disposing ends the blocking setVisible call in showDialog.
        dispose();
    }

    final void cancelAndClose()
    {
        Log.info("Recorder settings closed without saving.");
        dispose();
    }
}
