/*
 * HtmlPanel calls beforePaint, then its own painting, then afterPaint.
 */
package com.lorromex.editor.gui;

import java.awt.Graphics;

public interface PaintHook {
    void beforePaint(Graphics g);
    void afterPaint(Graphics g);
}
