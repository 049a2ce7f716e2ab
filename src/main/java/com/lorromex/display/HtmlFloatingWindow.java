/*
 * Floating window whose body is a JTextPane filled with HTML, with hyperlink events from the pane
 * sent to a HyperlinkForwarder built around this window. The last HTML shown is kept in m_html so
 * setHtml can skip redundant updates. createPane is static because the pane must exist before the
 * superclass constructor receives it.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import javax.swing.event.HyperlinkListener;

public class HtmlFloatingWindow extends FloatingWindow {

	String m_html;
	HyperlinkListener m_hyperlinkListener = null;
	HyperlinkListener m_proxyHyperlinkListener = new HyperlinkForwarder(this);

	public HtmlFloatingWindow(java.awt.Frame ownerFrame_, String html_, DisplayProperties display_, String imageGroupName_, java.awt.Rectangle dimensions_) {
		super(ownerFrame_, createPane(html_), display_, imageGroupName_, dimensions_);
		m_html = html_;
		((javax.swing.JTextPane) m_body).addHyperlinkListener(m_proxyHyperlinkListener);
	}
	
	public HtmlFloatingWindow(java.awt.Frame ownerFrame_, String html_, DisplayProperties display_, String imageGroupName_, java.awt.Rectangle dimensions_, java.awt.Rectangle headerRect_) {
		super(ownerFrame_, createPane(html_), display_, imageGroupName_, dimensions_, headerRect_);
		m_html = html_;
		((javax.swing.JTextPane) m_body).addHyperlinkListener(m_proxyHyperlinkListener);
	}

	public void setHtml(String html_, Runnable then_) {
		// Unchanged HTML still runs the callback, at once and on the caller's thread, so then_ is
		// never dropped.
		if (m_html.equals(html_)) {
			then_.run();
			return;
		}
		m_html = html_;
		FormUtils.setHtml((javax.swing.JTextPane) m_body, html_);
		// Packing and the callback are queued on the AWT event thread, after the new content has
		// been set.
		java.awt.EventQueue.invokeLater(new PackAndRunTask(this, then_));
	}

	private static javax.swing.JTextPane createPane(String html_) {
		javax.swing.JTextPane pane = new javax.swing.JTextPane();
		FormUtils.setHtml(pane, html_);
		return pane;
	}
}
