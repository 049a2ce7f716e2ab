/*
 * Builds a six-row vertical frame of title, progress, body and footer areas, plus two panels that
 * start hidden. Callers fill the title and footer with HTML and take the root and body panels to
 * embed or populate. The constructor runs setupUI, which calls createPanels first so that every
 * painted panel exists before it is laid out, and then hides the progress text. Each painted area
 * gets its painter from one of four FrameBorder fields, which the setters can change at any time
 * after construction. The body, hidden and extra panels all share the body source.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.FormUtils;
import com.lorromex.display.FrameBorder;
import com.lorromex.display.PaintedPanel;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

public class MainPanel {
    /**
     * Title text
     */
    private JTextPane titleText;

    /**
     * setupUI gives it no layout of its own, unlike the title, footer and progress panels, so
     * content added through getBodyPanel uses whatever layout the panel already has.
     */
    private JPanel bodyPanel;

    /**
     * The root panel
     */
    private JPanel rootPanel;

    /**
     * The main title panel
     */
    private JPanel titlePanel;

    /**
     * Sits in row 1 and stays visible even though the constructor hides its only child,
     * progressText, so its own size and painting still apply.
     */
    private JPanel progressPanel;

    /**
     * The progress text, hidden once the panel is built.
     */
    private JTextPane progressText;

    /**
     * Sits in row 3, is hidden from the start and gets no layout or children here; it paints with
     * the body source, like bodyPanel.
     */
    private JPanel hiddenPanel;
    private JPanel footerPanel;
    private JTextPane footerText;
    /**
     * Sits in row 4, hidden and marked non-opaque, and also shares the body paint source.
     */
    private JPanel extraPanel;

    /**
     * Each of these four is read by the anonymous panels in createPanels every time getPainter is
     * called, and stays null until the matching setter runs.
     */
    FrameBorder bodyPaintSource;
    FrameBorder footerPaintSource;
    FrameBorder titlePaintSource;
    FrameBorder progressPaintSource;

    private boolean interactive;

    /**
     * Build the panel's components. The progress text is always hidden.
     */
    public MainPanel(boolean canCancel) {
        // Must run first, because it creates every component field, including progressText, which
        // is hidden below.
        setupUI();

        interactive = canCancel;
        // Only the text is hidden; progressPanel itself is left visible by setupUI.
        progressText.setVisible(false);
    }

    /**
     * Set the main title text to display.
     *
     * @param title The main title text
     */
    public void setTitle(String title) {
        FormUtils.setHtml(titleText, title);
    }

    /**
     * Fills the footer pane with the given HTML.
     */
    public void setFooter(String html) {
        FormUtils.setHtml(footerText, html);
    }

    /**
     * Only the title text reports link events; the footer and progress panes get no listener here.
     */
    public void addHyperlinkListener(HyperlinkListener listener) {
        titleText.addHyperlinkListener(listener);
    }

    /**
     * Only stores the reference and requests no repaint; a panel that is already shown returns the
     * new value the next time its getPainter is called.
     */
    public void setBodyPaintSource(FrameBorder pp) {
        bodyPaintSource = pp;
    }

    public void setFooterPaintSource(FrameBorder pp) {
        footerPaintSource = pp;
    }

    public void setTitlePaintSource(FrameBorder pp) {
        titlePaintSource = pp;
    }

    public void setProgressPaintSource(FrameBorder pp) {
        progressPaintSource = pp;
    }

    /**
     * Return the form panel.
     *
     * @return The form panel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Hands out the row-2 body panel, the only inner area exposed, so callers add their content
     * here.
     */
    public JPanel getBodyPanel() {
        return bodyPanel;
    }

    /**
     * Must run before any layout code in setupUI, because it assigns the six painted-panel fields
     * that setupUI then configures and adds. Each override reads its field at call time rather
     * than capturing it at creation, so it returns whichever source was set last.
     */
    @SuppressWarnings("unused")
    private void createPanels() {
        bodyPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return bodyPaintSource;
            }
        };
        hiddenPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return bodyPaintSource;
            }
        };
        extraPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return bodyPaintSource;
            }
        };
        titlePanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return titlePaintSource;
            }
        };
        progressPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return progressPaintSource;
            }
        };
        footerPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return footerPaintSource;
            }
        };
    }

    // Lays out the form's components
    private void setupUI() {
        createPanels();
        rootPanel = new JPanel();
        // Resulting rows: title 0, progress 1, body 2, hidden 3, extra 4, footer 5.
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        rootPanel.setOpaque(false);
        bodyPanel.setBackground(new Color(-26317));
        bodyPanel.setOpaque(true);
        // Fill 3 stretches the body over its whole cell, and size policy 3 in both directions lets
        // it shrink or grow with the window.
        rootPanel.add(bodyPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        titlePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        titlePanel.setBackground(new Color(-10027162));
        titlePanel.setOpaque(true);
        // A vertical policy of 1 lets the title row shrink but never grow, so spare height goes to
        // rows that can grow.
        rootPanel.add(titlePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null));
        titleText = new JTextPane();
        titleText.setOpaque(false);
        titleText.setMargin(new Insets(0, 0, 0, 0));
        titleText.setEditable(false);
        // A horizontal policy of 7 stretches the title text to the full width, and a vertical
        // policy of 0 holds it at its preferred height.
        titlePanel.add(titleText, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 0, null, null, null));
        hiddenPanel.setVisible(false);
        hiddenPanel.setOpaque(true);
        rootPanel.add(hiddenPanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        footerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        footerPanel.setBackground(new Color(-16750900));
        footerPanel.setOpaque(true);
        rootPanel.add(footerPanel, new GridConstraints(5, 0, 1, 1, 0, 3, 7, 1, null, null, null));
        footerText = new JTextPane();
        footerText.setOpaque(false);
        footerPanel.add(footerText,
            new GridConstraints(0, 0, 1, 1, 0, 3, 6, 0, null, null, null));
        progressPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        progressPanel.setVisible(true);
        progressPanel.setOpaque(true);
        // A vertical policy of 0 fixes the progress row at its preferred height.
        rootPanel.add(progressPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, null, null));
        progressText = new JTextPane();
        progressText.setOpaque(false);
        progressText.setMargin(new Insets(0, 0, 0, 0));
        progressText.setEditable(false);
        progressPanel.add(progressText, new GridConstraints(0, 0, 1, 1, 0, 3, 6, 6, null, null, null));
        extraPanel.setVisible(false);
        extraPanel.setOpaque(false);
        rootPanel.add(extraPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    }
}
