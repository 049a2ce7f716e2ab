/*
 * View contract for the editor: a title, display settings, a content panel and a refresh.
 */
package com.lorromex.editor;

import javax.swing.JPanel;

public interface EditorView
{
	public void setTitle(String title);
	public void setDisplayProperties(EditorDisplayProperties settings);
	public void setContent(JPanel panel);
	public void refresh();
}
