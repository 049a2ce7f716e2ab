package com.lorromex.capture;

import com.lorromex.common.FormUtils;

import javax.swing.JTextPane;

/**
 * Sets a MicSetup text pane's HTML on the event dispatch thread.
 */
class SetHtmlTask implements Runnable
{
    final JTextPane pane;
    final String html;

    SetHtmlTask(MicSetup setup, JTextPane pane, String html)
    {
        this.pane = pane;
        this.html = html;
    }

    public void run()
    {
        FormUtils.setHtml(pane, html);
    }
}
