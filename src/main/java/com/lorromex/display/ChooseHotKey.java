/*
 * A modal dialog in which the user types a hotkey into a text field that starts out filled with
 * the key passed in, shown in the display form HotKeyFormatter produces. Because the dialog is
 * modal, setVisible(true) blocks the caller until it is disposed, after which the caller reads
 * getHotKey, which parses the field text back into key form. The OK button reaches confirm through
 * OkListener, and Cancel reaches cancel through its own listener. Both methods dispose the dialog,
 * but only cancel empties the field, so the caller can tell the two outcomes apart by what
 * getHotKey returns.
 */
package com.lorromex.display;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Log;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;

public class ChooseHotKey extends JDialog
{
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private JTextPane m_descriptionTextPane;
    private JTextField m_hotkeyTextField;

    /**
     * keyToEdit is passed through HotKeyFormatter.format before it goes into the field, so the
     * field holds the display form rather than the raw key.
     */
    public ChooseHotKey(Frame parent, String keyToEdit)
    {
        super(parent);
        // This must run first because it creates contentPane, the buttons and the text components
        // that every following line uses.
        initComponents();
        setContentPane(contentPane);
        setModal(true);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(buttonOK);

        buttonOK.addActionListener(new OkListener(this));
        buttonCancel.addActionListener(new HotKeyCancelListener(this));

// the close button is handled by the window listener
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener(this));

// handle ESCAPE
        contentPane.registerKeyboardAction(
                new EscapeKeyAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        );

        // The example key is formatted by the same formatter as the field, so the hint matches
        // what the user will see when typing.
        String formatedString = String.format("<div style=\"font-family:Arial; width:200px; font-size:12pt;\">Setup a hotkey by typing it into the box below<br>(Example: %s)</div>", HotKeyFormatter.format("SHIFT-CTRL-ALT-A"));
        FormUtils.setHtml(m_descriptionTextPane, formatedString);

        HotKeyFormatter.attachTo(m_hotkeyTextField);

        m_hotkeyTextField.setText(HotKeyFormatter.format(keyToEdit));
    }

    /**
     * Converts the displayed text back through HotKeyFormatter.parse; after cancel the field is
     * empty, so the result is whatever parse gives for an empty string.
     */
    public String getHotKey()
    {
        return HotKeyFormatter.parse(m_hotkeyTextField.getText());
    }

    /**
     * Disposing ends the modal wait but leaves the typed text in the field, so getHotKey still
     * returns the user's choice.
     */
    final void confirm()
    {
        Log.info("==== ChooseHotKey dismissed with OK");
        dispose();
    }

    /**
     * The field is cleared after disposing, so a caller reading getHotKey gets the parse of empty
     * text instead of the edited key.
     */
    final void cancel()
    {
        Log.info("==== ChooseHotKey dismissed with Cancel/Close");
        dispose();
        m_hotkeyTextField.setText("");
    }

    /**
     * Builds the layout in code as a two-row grid: the description pane and the hotkey field sit
     * on top, and the button row sits below, where a spacer in the first column pushes OK and
     * Cancel to the right.
     */
    private void initComponents()
    {
        contentPane = new JPanel();
        // Leaves a 10-pixel margin on every side of the dialog content.
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        final JPanel panel2 = new JPanel();
        // The sameSizeHorizontally flag set to true makes OK and Cancel equally wide.
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        m_descriptionTextPane = new JTextPane();
        // The description has a preferred width of 200 pixels, which matches the 200px width in
        // its HTML.
        panel3.add(m_descriptionTextPane, new GridConstraints(0, 0, 1, 1, 0, 3, 6, 6, null, new Dimension(200, -1), null));
        m_hotkeyTextField = new JTextField();
        // The field is anchored west with horizontal fill and a preferred width of 150 pixels.
        panel3.add(m_hotkeyTextField,
                   new GridConstraints(1, 0, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    }
}
