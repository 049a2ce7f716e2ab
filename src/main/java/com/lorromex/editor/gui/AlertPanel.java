package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.lorromex.common.FormUtils;
import com.lorromex.common.KeyHandlers;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * Overlay whose root paints translucent black over whatever lies behind it. A 350-pixel-wide
 * dialog box is centred vertically inside it.
 */
public class AlertPanel {

    private JPanel rootPanel;
    private JPanel dialogPanel;
    private JButton okButton;
    private JTextPane messageText;
    private JPanel contentPanel;
    private JPanel buttonPanel;
    JButton cancelButton;

    /**
     * The dismiss listener which should be removed when this alert is dismissed
     */
    private KeyListener escapeListener;

    /**
     * The dialog was cancelled
     */
    boolean cancelled;

    /**
     * Any action to run when the dialog is closed
     */
    private Runnable onDismiss;

    /**
     * Create the Alert dialog panel
     *
     * @param message   The message to display
     * @param onDismiss Action to perform when the dialog is dismissed, or null to hide the buttons
     */
    public AlertPanel(String message, Runnable onDismiss) {
        // Runs before anything else, since it creates every field used below.
        setupUI();

        FormUtils.setHtml(messageText, message);
        messageText.setFocusable(true);

        this.onDismiss = onDismiss;
        // With no onDismiss there are no key or button listeners, so escapeListener stays null and
        // dismiss has nothing to do.
        if (onDismiss == null) {
            // Hide the buttons
            buttonPanel.setVisible(false);
        } else {
            // Add a key listener to handle escape and enter
            KeyHandlers.addKeyListener(escapeListener = new EscapeEnterListener(this));
            // messageText was made focusable above, so it can hold focus and receive Escape and
            // Enter directly as well.
            messageText.addKeyListener(escapeListener);

            okButton.addActionListener(new DismissListener(this));
            cancelButton.addActionListener(new CancelListener(this));
        }

        // Empty listeners, so the overlay itself receives mouse and key events
        rootPanel.addMouseListener(new DialogMouseListener(this));
        rootPanel.addMouseMotionListener(new DialogMotionListener(this));
        rootPanel.addKeyListener(new DialogKeyListener(this));
    }

    /**
     * Perform the action to dismiss the dialog. It will perform any configured
     * {@link #onDismiss action}, and perform any necessary cleanup (i.e. removing
     * any applied listeners).
     */
    final void dismiss() {
        // This only undoes the KeyHandlers registration made in the constructor.
        if (escapeListener != null) {
            KeyHandlers.removeKeyListener(escapeListener);
        }
        // Nothing guards against repeat calls, so every call runs onDismiss again.
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    /**
     * Update the 'ok' button text
     *
     * @param text The new text
     */
    public void setOkText(String text) {
        okButton.setText(text);
    }

    /**
     * Update the cancel button text.
     * <p>
     * Note that the cancel button is hidden by default. {@link #showCancelButton()} must
     * be called for it to be seen
     *
     * @param text The new text
     */
    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Show the cancel button, making it visible to the user.
     */
    public void showCancelButton() {
        cancelButton.setVisible(true);
    }

    /**
     * Return the value selected by this dialog
     *
     * @return The 'cancelled' boolean
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Return the form panel.
     *
     * @return The form panel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    @SuppressWarnings("unused")
    private void createRootPanel() {
        rootPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // Assumes Swing passes a Graphics2D, as it does for component painting.
                Graphics2D g2d = (Graphics2D) g;
                Composite nativeComposite = g2d.getComposite();
                // At 0.8 alpha the black fill covers 80% of what shows through, which works
                // because the root panel is non-opaque.
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                g2d.setColor(Color.BLACK);
                g2d.fillRect(0, 0, getWidth(), getHeight());
                // Restores the original composite, so later painting with this Graphics is not
                // made translucent.
                g2d.setComposite(nativeComposite);
            }
        };
    }

    // Lays out the form's components
    private void setupUI() {
        createRootPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.setOpaque(false);
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.setOpaque(false);
        rootPanel.add(contentPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        dialogPanel = new JPanel();
        dialogPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), 0, 10, false, false));
        // Minimum, preferred and maximum widths are all 350, so the box never resizes
        // horizontally.
        contentPanel.add(dialogPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 0, 0, new Dimension(350, -1), new Dimension(350, -1), new Dimension(350, -1)));
        dialogPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(-16777216)), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        buttonPanel.setOpaque(false);
        dialogPanel.add(buttonPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        okButton = new JButton();
        okButton.setText("OK");
        // OK sits in column 0 and Cancel in column 2. The spacer between them pushes Cancel to the
        // right edge.
        buttonPanel.add(okButton, new GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        buttonPanel.add(spacer1, new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        cancelButton = new JButton();
        // Hidden by default. Its visibility also decides whether Escape or Enter mark the dialog
        // as cancelled.
        cancelButton.setVisible(false);
        cancelButton.setText("Cancel");
        buttonPanel.add(cancelButton, new GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null));
        messageText = new JTextPane();
        // The preferred width of 330 is the 350-pixel box minus its 10-pixel left and right
        // insets.
        dialogPanel.add(messageText, new GridConstraints(0, 0, 1, 1, 0, 3, 6, 6, null, new Dimension(330, -1), null));
        final Spacer spacer2 = new Spacer();
        // The spacers in rows 0 and 2 share the spare height, keeping the dialog in the middle row
        // centred.
        contentPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        final Spacer spacer3 = new Spacer();
        contentPanel.add(spacer3, new GridConstraints(0, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    }

}
