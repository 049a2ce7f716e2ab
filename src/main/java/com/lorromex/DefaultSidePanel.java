/*
 * Builds the panel in create from the application's recording info and remembered state, then
 * handles its controls in actionPerformed. Export stores the chosen file type, passes it to the
 * application's encoder as the encodeFileType property and starts the encoder with this panel as
 * listener. Cancel stops that encoder, and the checkbox sets delete-on-exit. The encoder callbacks
 * done, error and progress move to the event thread through invokeLater before they touch
 * components. setRunning disables Export and the type list and enables Cancel while an export
 * runs.
 */
package com.lorromex;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * The plainest side panel: the recording's size, length, audio and webcam, an export of it to a
 * video file with progress, Cancel and where the file went, and whether to delete it on exit.
 */
public class DefaultSidePanel implements SidePanel, SidePanel.Encoder.Listener, ActionListener
{
    /**
     * The offered choices; the selected one is also the value stored under TYPE_KEY.
     */
    private static final String[] TYPES = {"mp4", "avi", "flv", "flvmp4"};
    /**
     * Key in the application state that remembers the last exported file type.
     */
    private static final String TYPE_KEY = "fileType";

    private SidePanel.Application app;
    private SidePanel.Encoder encoder;
    private JComboBox<String> type;
    private JButton export;
    private JButton cancel;
    private JCheckBox deleteOnExit;
    private JProgressBar progress;
    private JTextArea result;

    @Override
    public JComponent create(SidePanel.Application application)
    {
        app = application;
        SidePanel.RecordingInfo info = app.getRecordingInfo();
        // Whole seconds, rounded down; e.g. 125999 ms shows as 2:05.
        long seconds = info.getDurationMS() / 1000;

        type = new JComboBox<String>(TYPES);
        Object last = app.getState().getValue(TYPE_KEY);
        if (last != null)
        {
            // A stored value not in TYPES leaves the selection unchanged, since the combo box is
            // not editable.
            type.setSelectedItem(last);
        }
        export = new JButton("Export");
        cancel = new JButton("Cancel");
        // Stays disabled until an export runs.
        cancel.setEnabled(false);
        progress = new JProgressBar(0, 100);
        progress.setStringPainted(true);
        result = new JTextArea(3, 16);
        result.setEditable(false);
        result.setLineWrap(true);
        result.setOpaque(false);
        deleteOnExit = new JCheckBox("Delete recording on exit");
        // Used with the mouse; they take no focus, so the editor's keys (Back, the player's) work.
        for (JComponent c : new JComponent[] {type, export, cancel, result, deleteOnExit})
        {
            c.setFocusable(false);
        }
        export.addActionListener(this);
        cancel.addActionListener(this);
        deleteOnExit.addActionListener(this);

        // Zero rows gives one column with a row per component and 4-pixel gaps.
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
        panel.add(new JLabel("Size: " + info.getSize().width + " x " + info.getSize().height));
        panel.add(new JLabel(String.format("Length: %d:%02d", seconds / 60, seconds % 60)));
        panel.add(new JLabel("Audio: " + (info.hasAudio() ? "yes" : "no")));
        panel.add(new JLabel("Webcam: " + (info.hasWebCam() ? "yes" : "no")));
        panel.add(new JLabel("File type:"));
        panel.add(type);
        panel.add(export);
        panel.add(progress);
        panel.add(cancel);
        panel.add(deleteOnExit);
        JPanel column = new JPanel(new BorderLayout(0, 4));
        column.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        column.add(panel, BorderLayout.NORTH);
        // In the centre, the text area takes the remaining height for a wrapped file path.
        column.add(result, BorderLayout.CENTER);
        return column;
    }

    @Override
    public void destroy()
    {
        // Drops the references to the application and the encoder; a running export is not
        // cancelled here.
        encoder = null;
        app = null;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == export)
        {
            String fileType = (String) type.getSelectedItem();
            // Saved before starting, so the next panel preselects this type.
            app.getState().setValue(TYPE_KEY, fileType);
            Map<String, String> properties = new HashMap<String, String>();
            properties.put("encodeFileType", fileType);
            // A new encoder is fetched for each export and kept so Cancel can reach it.
            encoder = app.getEncoder();
            encoder.setProperties(properties);
            // Buttons are switched before start, so Export can't be pressed again while the export
            // runs.
            setRunning(true);
            progress.setValue(0);
            result.setText("");
            encoder.start(this);
        }
        else if (e.getSource() == deleteOnExit)
        {
            app.setDeleteRecordingOnExit(deleteOnExit.isSelected());
        }
        else if (e.getSource() == cancel && encoder != null)
        {
            encoder.cancel();
            // The controls are reset at once rather than through a callback.
            setRunning(false);
            result.setText("Export cancelled.");
        }
    }

    private void setRunning(boolean running)
    {
        export.setEnabled(!running);
        type.setEnabled(!running);
        cancel.setEnabled(running);
    }

    @Override
    public void done(File file)
    {
        // The encoder may call back from its own thread, so Swing work moves to the event thread.
        EventQueue.invokeLater(() -> {
            setRunning(false);
            // Filled on completion whatever progress was last reported.
            progress.setValue(100);
            result.setText("Saved to " + file.getAbsolutePath());
        });
    }

    @Override
    public void error()
    {
        EventQueue.invokeLater(() -> {
            setRunning(false);
            result.setText("Export failed.");
        });
    }

    @Override
    public void progress(int percent)
    {
        EventQueue.invokeLater(() -> progress.setValue(percent));
    }
}
