/*
 * Modal microphone-setup dialog. It looks up the named microphone's native id and volume, lets the
 * user change the volume with a slider or an auto-adjust button, shows a LevelPanel, and offers a
 * record-then-play test. The constructor starts a background MicRecordTask thread with a 100 ms
 * interval that reports through RecordCompletionCallback. Listener classes in this package read
 * and write the dialog's package-private fields (buttons, panes, label and HTML arrays,
 * m_sourceDataLine, m_recordedCallBack) as shared state. Both close methods clear m_record, stop
 * the recording thread and halt any playback line before dispose. closeRestoringVolume also writes
 * back the volume read at selection.
 */
package com.lorromex.capture;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.Native;
import com.lorromex.capture.tasks.MicRecordTask;
import com.lorromex.common.FormUtils;
import com.lorromex.common.ThreadUtils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class MicSetup extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    /**
     * Shows and sets the microphone volume. It uses JSlider's default 0–100 range, which matches
     * the 0 and 100 labels beneath it. It is filled from the native level in selectMicrophone and
     * hidden when no native id is found.
     */
    JSlider volumeSlider;
    JButton autoAdjustVolumeButton;
    /**
     * Name passed to the constructor. It is kept even when no native id matches it and is handed
     * to the recording task.
     */
    private String m_currentMic;
    /**
     * -1 means the named microphone has no native id. In that case the volume controls are hidden
     * and no volume is read or restored.
     */
    long m_currentMicNativeId;
    /**
     * Volume read when the microphone was selected; closeRestoringVolume writes it back. It stays
     * 0 when the id is -1, but is never used in that case.
     */
    private int m_preAdjustLevel;
    JButton recordAndPlaybackButton;
    /**
     * Volume help texts. Index 0 is shown at open and index 5 when the microphone has no native
     * id, so the array must hold at least six entries.
     */
    String[] m_volumeDescriptionHtmls;
    /**
     * Test help texts, indexed like m_recordButtonLabels: 0 idle, 1 recording, 2 after stopping.
     * It needs at least three entries.
     */
    String[] m_recordDescriptionHtmls;
    /**
     * Button labels for the three test states. RecordPlaybackListener tells the states apart only
     * by comparing the button's current text with these entries, so the entries must differ from
     * one another.
     */
    String[] m_recordButtonLabels;
    JTextPane volumeDescription;
    JTextPane testDescription;
    /**
     * Runs the MicRecordTask for the whole life of the dialog; both close methods stop it.
     */
    private Thread m_recThread;
    AudioFormat m_audioFormat;
    /**
     * Set true at construction and cleared on close, before the recording thread is stopped.
     */
    boolean m_record;
    JPanel levelPanel;
    float m_currentMaxLevel;
    /**
     * Line used to play the test recording; null until it is assigned. The close methods and the
     * stop-playback branch stop and flush it, so no queued audio keeps playing.
     */
    SourceDataLine m_sourceDataLine;
    private JPanel autoadjPanel;
    private JPanel sliderlabelPanel;
    /**
     * Non-null only while a test recording runs. RecordPlaybackListener sets it to an
     * AudioChunkCollector on Record and clears it on Stop.
     */
    ByteSink m_recordedCallBack;

    /**
     * Must run before the layout code adds levelPanel to panel4, which is why initComponents calls
     * it first. It fixes the panel's preferred height at 20 pixels.
     */
    private void createLevelPanel()
    {
        levelPanel=new LevelPanel(this);
        levelPanel.setPreferredSize(new Dimension(-1,20));
    }


    boolean m_showingAutoAdjustResult;
    /**
     * Order matters here. initComponents must build the widgets before listeners are attached or
     * HTML is set. selectMicrophone must run before the recording task is built, because the task
     * takes m_currentMic and m_currentMicNativeId. recordButtonLabels needs at least one entry and
     * recordDescriptions at least three.
     */
    public MicSetup(Frame owner, String title, String autoAdjustButtonLabel, String[] recordButtonLabels, String[] volumeDescriptions,
    				String[] recordDescriptions, AudioCapture capture, String micName)
    {
        super(owner);
        m_record = true;
        m_currentMic=null;
        m_currentMicNativeId=-1;
        m_sourceDataLine=null;
        m_showingAutoAdjustResult =false;
        m_recordButtonLabels=recordButtonLabels;
        m_volumeDescriptionHtmls=volumeDescriptions;
        m_recordDescriptionHtmls=recordDescriptions;
        initComponents();

        this.setTitle(title);
        this.setContentPane(contentPane);
        this.setModal(true);
        // Pressing Enter anywhere in the dialog presses OK.
        this.getRootPane().setDefaultButton(buttonOK);

        buttonOK.addActionListener(new OkButtonListener(this));

        buttonCancel.addActionListener(new CancelButtonListener(this));


        // The title-bar close button does no default dispose; closing from there is left to
        // MicSetupWindowListener.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new MicSetupWindowListener(this));

        // Escape reaches EscapeKeyAction whenever focus is anywhere inside the content pane.
        contentPane.registerKeyboardAction(new EscapeKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        FormUtils.setHtml(volumeDescription,m_volumeDescriptionHtmls[0]);
        FormUtils.setHtml(testDescription,m_recordDescriptionHtmls[0]);

        selectMicrophone(micName);
        // Attached only after selectMicrophone has moved the slider to the stored level, so that
        // initial setValue reaches no volume listener.
        volumeSlider.addChangeListener(new VolumeSliderListener(this));


        autoAdjustVolumeButton.setText(autoAdjustButtonLabel);
        autoAdjustVolumeButton.addActionListener(new AutoAdjustListener(this));

        recordAndPlaybackButton.setText(recordButtonLabels[0]);
        recordAndPlaybackButton.addActionListener(new RecordPlaybackListener(this));

        // The task gets the microphone name and native id chosen above plus a 100 ms interval. It
        // runs on its own thread until a close method stops it.
        m_recThread=new Thread(new MicRecordTask(m_currentMic, capture, new RecordCompletionCallback(this)).setMicNativeId(m_currentMicNativeId).setIntervalMs(100));
        m_recThread.start();


        // With no native id there is no volume to show or set. The auto-adjust row, the slider and
        // its 0/100 labels are hidden, and help text 5 replaces text 0.
        if(m_currentMicNativeId==-1)
        {
            autoadjPanel.setVisible(false);
            volumeSlider.setVisible(false);
            sliderlabelPanel.setVisible(false);
            FormUtils.setHtml(volumeDescription,m_volumeDescriptionHtmls[5] );
        };

        this.pack();
        // An HTML pane gives its height at its width only once asked at that width: ask, then pack again.
        volumeDescription.getPreferredSize();
        testDescription.getPreferredSize();
        volumeDescription.invalidate();
        testDescription.invalidate();
        this.pack();
        // The size is fixed after the second pack, so the HTML panes keep the heights measured
        // there.
        this.setResizable(false);
    }


    /**
     * With a -1 id it returns early and leaves m_preAdjustLevel and the slider untouched, though
     * the name is still stored. Otherwise the current native level both sets the slider and is
     * kept for a later restore.
     */
    private void selectMicrophone(String mic)
    {
        m_currentMicNativeId= Native.findMicNativeId(mic);
        m_currentMic=mic;
        if(m_currentMicNativeId==-1)
            return;

        m_preAdjustLevel=Native.getMicVolumeLevel(m_currentMicNativeId);
        volumeSlider.setValue(m_preAdjustLevel);
    }


    /**
     * Close that keeps whatever volume is set now. It differs from closeRestoringVolume only in
     * not writing m_preAdjustLevel back.
     */
    final void closeDialog()
    {
        m_record=false;
        ThreadUtils.stopThread(m_recThread, "MicSetupRecThread", true);
        if(m_sourceDataLine!=null)
        {
            m_sourceDataLine.stop();
            // stop alone keeps data already queued in the line; flush discards it, so a later
            // start does not replay old audio.
            m_sourceDataLine.flush();
        }
       dispose();
    }
    
    final void closeRestoringVolume()
    {
        m_record=false;
        ThreadUtils.stopThread(m_recThread, "MicSetupRecThread", true);
        if(m_sourceDataLine!=null)
        {
            m_sourceDataLine.stop();
            m_sourceDataLine.flush();
        }
        // Restores the volume only when a native id exists, since m_preAdjustLevel is never read
        // otherwise.
        if(m_currentMicNativeId!=-1)
        {
            Native.setMicVolumeLevel(m_currentMicNativeId, m_preAdjustLevel);
        }
       dispose();
    }

    /**
     * Does not change the pane directly: it queues a SetHtmlTask on the AWT event thread, so
     * callers on other threads can use it.
     */
    final void setPaneHtml(JTextPane pane, String str)
    {
    	EventQueue.invokeLater(new SetHtmlTask(this,pane, str));
    }

    /**
     * Builds the dialog's component tree.
     */
    private void initComponents() {
    	// levelPanel must exist before panel4 adds it further down.
    	createLevelPanel();
        contentPane = new JPanel();
        // Two-row grid: row 0 holds panel3 with the volume and test sections, and row 1 holds the
        // OK/Cancel bar.
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer1 = new Spacer();
        // A growing spacer in column 0 pushes the button pair to the right edge.
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        final JPanel panel2 = new JPanel();
        // The true argument gives both button columns the same width, so OK and Cancel match.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Gives the main area a preferred width of 300 pixels; -1 leaves its height free.
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(300, -1), null));
        final JPanel panel4 = new JPanel();
        // Rows from top to bottom: 0 description, 1 level panel, 2 slider, 3 the 0/100 labels, 4
        // the auto-adjust row. The constructor hides rows 2 to 4 when no native id exists.
        panel4.setLayout(new GridLayoutManager(5, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        panel3.add(panel4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Border border1 = BorderFactory.createEtchedBorder();
        final Font font1 = panel4.getFont();
        panel4.setBorder(BorderFactory.createTitledBorder(border1, "Microphone Volume", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(font1.getName(), font1.getStyle(), font1.getSize()), null));
        volumeSlider = new JSlider();
        volumeSlider.setValueIsAdjusting(false);
        volumeSlider.setMinorTickSpacing(10);
        volumeSlider.setPaintLabels(true);
        volumeSlider.setPaintTicks(true);
        panel4.add(volumeSlider, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        autoadjPanel = new JPanel();
        autoadjPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel4.add(autoadjPanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        autoAdjustVolumeButton = new JButton();
        autoAdjustVolumeButton.setText("Auto Adjust Volume");
        autoadjPanel.add(autoAdjustVolumeButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        autoadjPanel.add(spacer2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        panel4.add(levelPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        volumeDescription = new JTextPane();
        // Placeholder markup; the constructor replaces it with m_volumeDescriptionHtmls[0].
        volumeDescription.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0\">\r\n      \r\n    </p>\r\n  </body>\r\n</html>\r\n");
        volumeDescription.setContentType("text/html");
        // Both HTML panes start at a preferred size of 150×50; their real height comes from the
        // second pack in the constructor.
        panel4.add(volumeDescription, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
        sliderlabelPanel = new JPanel();
        sliderlabelPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 5, 0, 0), -1, -1, false, false));
        panel4.add(sliderlabelPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("0");
        sliderlabelPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("100");
        sliderlabelPanel.add(label2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel5 = new JPanel();
        // Test section: row 0 holds the description and row 1 the Record button, with a spacer
        // that pushes the button to the left.
        panel5.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        panel3.add(panel5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Border border2 = BorderFactory.createEtchedBorder();
        final Font font2 = panel5.getFont();
        panel5.setBorder(BorderFactory.createTitledBorder(border2, "Test Playback", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(font2.getName(), font2.getStyle(), font2.getSize()), null));
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel5.add(panel6, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        recordAndPlaybackButton = new JButton();
        recordAndPlaybackButton.setText("Record");
        panel6.add(recordAndPlaybackButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel6.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        testDescription = new JTextPane();
        testDescription.setContentType("text/html");
        panel5.add(testDescription, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(150, 50), null));
    }

}
