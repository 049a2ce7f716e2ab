/*
 * Builds a two-column view: a flexible first column holding a preview area with padding around it,
 * and a second column fixed at 245 pixels holding a vertically scrolling content panel. Callers
 * reach the preview, scroll content, side and root panels through the getters and add their own
 * components. The constructor lays out the components first, then styles the scroll pane, and
 * finally registers a ScrollWheelForwarder through FormUtils, which reads the package-private
 * scrollPane field.
 */
package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.FormUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollPanel {

    private JPanel rootPanel;
    private JPanel previewPanel;
    private JPanel scrollContent;
    JScrollPane scrollPane;
    private JPanel listContainer;
    private JPanel sidePanel;

    public ScrollPanel() {
        setupUI();

        // Configure scrolling using the scroll panel
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        // A plain JPanel view is not Scrollable, so the scroll bar's own unit increment applies,
        // and one unit step moves 16 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        // The scroll pane is non-opaque too, so a non-opaque viewport lets whatever lies behind
        // show through the transparent scrollContent.
        scrollPane.getViewport().setOpaque(false);
        FormUtils.styleScrollBar(scrollPane.getVerticalScrollBar());

        // Forward mouse wheel events to the scroll pane's own listeners
        FormUtils.addMouseWheelListener(new ScrollWheelForwarder(this));
    }

    public JPanel getPreviewPanel() {
        return previewPanel;
    }

    public JPanel getScrollContent() {
        return scrollContent;
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    public JPanel getSidePanel() {
        return sidePanel;
    }

    // Lays out the form's components
    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        rootPanel.setOpaque(false);
        rootPanel.setBackground(new Color(-16724788));
        final JPanel panel1 = new JPanel();
        // One row and two columns, with sidePanel in column 0 and listContainer in column 1.
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 0, 0, false, false));
        panel1.setOpaque(false);
        panel1.setBackground(new Color(-3407719));
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        listContainer = new JPanel();
        listContainer.setLayout(new BorderLayout(0, 0));
        listContainer.setOpaque(false);
        // A horizontal policy of 0, with minimum, preferred and maximum widths all 245, pins this
        // column at 245 pixels, so all extra width goes to sidePanel in column 0.
        panel1.add(listContainer, new GridConstraints(0, 1, 1, 1, 0, 3, 0, 3, new Dimension(245, -1), new Dimension(245, -1), new Dimension(245, -1)));
        scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(false);
        // Content wider than the viewport is clipped rather than scrolled.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listContainer.add(scrollPane, BorderLayout.CENTER);
        scrollContent = new JPanel();
        // Callers add into this single-cell panel, and its preferred height decides when the
        // as-needed vertical bar appears.
        scrollContent.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        scrollContent.setOpaque(false);
        scrollPane.setViewportView(scrollContent);
        sidePanel = new JPanel();
        // Pads the preview by 20 pixels at the top, left and bottom, and by 15 on the right.
        sidePanel.setLayout(new GridLayoutManager(1, 1, new Insets(20, 20, 20, 15), -1, -1, false, false));
        sidePanel.setOpaque(false);
        panel1.add(sidePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        previewPanel = new JPanel();
        previewPanel.setLayout(new BorderLayout(0, 0));
        previewPanel.setOpaque(false);
        // A minimum size of 320 by 240 keeps the preview from being squeezed below that when the
        // window shrinks.
        sidePanel.add(previewPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3,
            new Dimension(320, 240), null, null));
    }

}
