/*
 * Shows a panel and runs a given task afterwards; clear removes what is shown.
 */
package com.lorromex.editor;

import javax.swing.JPanel;

public interface PanelDisplay
{
	void showPanel(JPanel panel, Runnable runAfterShowing);
	void clear();
}
