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

/**
 * Stacked bands laid out in a six-row, single-column grid. The row order is set by the constraints
 * in setupUI, not by the order in which the panels are added.
 */
public class MainPanel {
    /**
     * Title text
     */
    private JTextPane titleText;

    private JPanel headerPanel;

    /**
     * The root panel
     */
    private JPanel rootPanel;

    /**
     * The main title panel
     */
    private JPanel titlePanel;

    private JPanel footerPanel;

    /**
     * The footer text, hidden once the panel is built.
     */
    private JTextPane footerText;

    private JPanel hiddenPanel;
    private JPanel detailPanel;
    private JTextPane detailText;
    private JPanel extraPanel;

    FrameBorder headerPaintSource;
    FrameBorder footerPaintSource;
    FrameBorder detailPaintSource;
    FrameBorder extraPaintSource;

    private boolean interactive;

    /**
     * Build the panel's components. The footer text is always hidden.
     */
    public MainPanel(boolean canCancel) {
        // Must run first, because it creates every component field, including footerText, which is
        // hidden below.
        setupUI();

        interactive = canCancel;
        // Only the text is hidden; footerPanel itself is left visible by setupUI.
        footerText.setVisible(false);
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
     * Fills the detail pane with the given HTML; the argument is named title but goes to
     * detailText.
     */
    public void setDetail(String title) {
        FormUtils.setHtml(detailText, title);
    }

    /**
     * Only the title text reports link events; the detail and footer panes get no listener here.
     */
    public void addHyperlinkListener(HyperlinkListener listener) {
        titleText.addHyperlinkListener(listener);
    }

    /**
     * The painted panels read these fields each time getPainter is called, so a source set after
     * construction is still picked up.
     */
    public void setHeaderPaintSource(FrameBorder pp) {
        headerPaintSource = pp;
    }

    public void setFooterPaintSource(FrameBorder pp) {
        footerPaintSource = pp;
    }

    public void setDetailPaintSource(FrameBorder pp) {
        detailPaintSource = pp;
    }

    public void setExtraPaintSource(FrameBorder pp) {
        extraPaintSource = pp;
    }

    /**
     * Return the form panel.
     *
     * @return The form panel
     */
    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JPanel getHeaderPanel() {
        return headerPanel;
    }

    @SuppressWarnings("unused")
    private void createPanels() {
        // Each getPainter returns the current value of a field rather than a captured copy, and
        // that value stays null until its setter is called.
        headerPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return headerPaintSource;
            }
        };
        hiddenPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return headerPaintSource;
            }
        };
        extraPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return headerPaintSource;
            }
        };
        titlePanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return detailPaintSource;
            }
        };
        footerPanel = new PaintedPanel() {
            @Override
            protected FrameBorder getPainter() {
                return extraPaintSource;
            }
        };
        detailPanel = new PaintedPanel() {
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
        // Resulting rows: title 0, footer 1, header 2, hidden 3, extra 4, detail 5.
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        rootPanel.setOpaque(false);
        headerPanel.setBackground(new Color(-26317));
        headerPanel.setOpaque(true);
        rootPanel.add(headerPanel, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        titlePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        titlePanel.setBackground(new Color(-10027162));
        titlePanel.setOpaque(true);
        rootPanel.add(titlePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 1, null, null, null));
        titleText = new JTextPane();
        titleText.setOpaque(false);
        titleText.setMargin(new Insets(0, 0, 0, 0));
        // Read-only, so links in the HTML raise hyperlink events instead of being edited.
        titleText.setEditable(false);
        titlePanel.add(titleText, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 0, null, null, null));
        hiddenPanel.setVisible(false);
        hiddenPanel.setOpaque(true);
        rootPanel.add(hiddenPanel, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        detailPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        detailPanel.setBackground(new Color(-16750900));
        detailPanel.setOpaque(true);
        rootPanel.add(detailPanel, new GridConstraints(5, 0, 1, 1, 0, 3, 7, 1, null, null, null));
        detailText = new JTextPane();
        detailText.setOpaque(false);
        detailPanel.add(detailText,
            new GridConstraints(0, 0, 1, 1, 0, 3, 6, 0, null, null, null));
        footerPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        footerPanel.setVisible(true);
        footerPanel.setOpaque(true);
        rootPanel.add(footerPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 0, null, null, null));
        footerText = new JTextPane();
        footerText.setOpaque(false);
        footerText.setMargin(new Insets(0, 0, 0, 0));
        footerText.setEditable(false);
        footerPanel.add(footerText, new GridConstraints(0, 0, 1, 1, 0, 3, 6, 6, null, null, null));
        extraPanel.setVisible(false);
        extraPanel.setOpaque(false);
        rootPanel.add(extraPanel, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
    }
}
