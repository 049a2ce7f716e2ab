package com.lorromex.editor.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.common.FormUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkListener;

/**
 * Scrollable, read-only HTML view built from a template. It is rendered lazily, the first time the
 * panel is requested with rendering.
 */
public class HtmlPanel {
    /**
     * The panel rendering HTML
     */
    private JTextPane htmlPane;

    /**
     * The scroll pane adding scrollability for HTML which doesn't fit on the screen
     */
    private JScrollPane scrollPane;

    /**
     * The main panel
     */
    private JPanel panel;

    /**
     * Template information used to build up the HTML
     */
    private String template;

    /**
     * Whether the panel has been rendered.
     */
    private boolean rendered;

    /**
     * Cached rendered text.
     */
    private String renderedText;

    /**
     * Replacements for names to be found in the template.
     */
    private Map<String, String> replacements;

    /**
     * Optional hook called before and after the HTML pane paints
     */
    PaintHook painter;

    /**
     * Create an HTML panel.
     * <p>
     * Replacement values have any quote characters removed before they are inserted
     * into the template.
     *
     * @param template   A template to use for generating the HTML
     * @param listener   A listener for any links provided in the HTML, or null
     */
    public HtmlPanel(String template, HyperlinkListener listener) {
        setupUI();
        // No replacements are passed, so buildHtml returns the template text unchanged.
        configure(template, Collections.emptyMap(), listener);
    }

    private void configure(String template, Map<String, String> replacements, HyperlinkListener listener) {
        this.template = template;
        // Copied, so later changes to the caller's map have no effect here.
        this.replacements = new HashMap<String, String>(replacements);

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setOpaque(false);
        // One scroll unit is 16 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        FormUtils.styleScrollBar(scrollPane.getVerticalScrollBar());

        // Add any listeners for this (for example, url mouse clicks)
        htmlPane.addHyperlinkListener(listener);
    }

    /**
     * Update the template HTML, and regenerate it (if the panel has been rendered). If the
     * panel hasn't been rendered, the new template is used when it is first rendered.
     *
     * @param template The new template
     */
    public void setTemplate(String template) {
        this.template = template;
        refresh();
    }

    /**
     * Refresh the HTML for this panel. The HTML will regenerate itself, and then fill in the
     * HTML pane. This only updates the panel contents, and doesn't add/alter any properties
     * of the pane itself.
     */
    public void refresh() {
        // Before the first render this is a no-op, and the stored template is used when rendering
        // happens.
        if (rendered) {
            renderedText = buildHtml();
            FormUtils.setHtml(htmlPane, renderedText);
        }
    }

    /**
     * Return the internal html panel for use and manipulation
     *
     * @return An initialized html control
     */
    public JTextPane getHtmlPane() {
        return htmlPane;
    }

    /**
     * Return the main panel. Equivalent to {@link #getPanelEnsuringRendered(boolean)}
     * with a parameter of 'true', to ensure that the panel is properly rendered.
     *
     * @return The main panel.
     */
    public JPanel getPanel() {
        return getPanelEnsuringRendered(true);
    }

    /**
     * Extended method to return the main panel, but to ensure the panel has been (or not) rendered.
     * By passing false, the rendering can be performed at a later time.
     *
     * @param ensureRendered Whether the panel should be rendered
     * @return The rendered panel
     */
    public JPanel getPanelEnsuringRendered(boolean ensureRendered) {
        // Renders at most once here; later content changes go through refresh. Passing false
        // leaves the pane empty until a later call renders it.
        if (!rendered && ensureRendered) {
            renderedText = buildHtml();
            FormUtils.setHtml(htmlPane, renderedText);
            rendered = true;
        }
        return panel;
    }

    private String buildHtml() {
        String html = template;
        for (Map.Entry<String, String> me : replacements.entrySet()) {
            // Double quotes are removed, so a value of a"b is inserted as ab.
            String val = me.getValue().replace("\"", "");
            // Every occurrence of the key is replaced. HashMap iteration order is unspecified, so
            // when one value contains another key the result depends on that order.
            html = html.replace(me.getKey(), val);
        }

        return html;
    }

    private void createHtmlPane() {
        // Text pane that lets the painter draw before and after its own painting
        htmlPane = new JTextPane() {
            @Override
            public void paint(Graphics g) {
                // painter is read on every paint, so it can be set or cleared at any time. Any
                // state a hook leaves on g carries into super.paint.
                if (painter != null) {
                    painter.beforePaint(g);
                }
                super.paint(g);
                if (painter != null) {
                    painter.afterPaint(g);
                }
            }
        };
    }

    // Lays out the form's components
    private void setupUI() {
        createHtmlPane();
        panel = new JPanel();
        panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        panel.setBackground(new Color(-13108));
        panel.setOpaque(false);
        scrollPane = new JScrollPane();
        scrollPane.setBackground(new Color(-205));
        scrollPane.setOpaque(false);
        panel.add(scrollPane, new GridConstraints(0, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        htmlPane.setOpaque(false);
        htmlPane.setEditable(false);
        htmlPane.setMargin(new Insets(0, 0, 0, 0));
        scrollPane.setViewportView(htmlPane);
    }

}
