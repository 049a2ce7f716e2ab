/*
 * Base for an item that toggles a popup menu: one activation builds, fills and shows the popup,
 * and the next hides it. Showing registers a record listener and a native mouse hook, which hiding
 * removes again. Subclasses fill the menu in setupPanel and handle picks in applyChoice.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.NativeMouseListener;
import com.lorromex.common.Platform;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;

abstract class SelectionTask implements ActionHandler {

	ControlItem source;
	PopupMenu2 panel;
	RecordListener listener;
	NativeMouseListener mouseHook;
	final ControlFrame recorder;

	SelectionTask(ControlFrame pc, ControlItem item) {
		this.recorder = pc;
		source = item;
		// Every task joins startTips so activating one can close the others.
		pc.startTips.add(this);
	}

	@Override
	public void activate(ControlItem source) {
		if (panel == null) {
			// The wait cursor shows while the popup is built. showPanel restores the default
			// cursor.
			recorder.window.setWindowCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			for (SelectionTask tip : recorder.startTips) {
				// Activating another task with an open panel runs its hide branch.
				if (tip.panel != null && tip != this)
					tip.activate(source);
			}
			Point popupLocation = recorder.popupLocationFor(this.source);
			// The popup is owned by frame on Mac and by mainFrame elsewhere.
			Frame anchor = Platform.isMac() ? recorder.frame : recorder.mainFrame;
			panel = new PopupMenu2(anchor, this.source.getPrefix(), popupLocation, recorder.prefs, new SelectionValueListener(this));
			panel.setAvailableWidth(Integer.valueOf(this.source.getSize().width));
			setupPanel(panel);
			showPanel();
		} else {
			hidePanel();
		}
	}

	protected void showPanel() {
		// A visible panel returns early so a second show does not register the listeners again.
		if (panel == null || panel.isVisible())
			return;
		source.setActive(true);
		recorder.renderImage();
		recorder.window.refresh();
		panel.setVisible(true);
		recorder.captureFrame.addRecordListener(listener = new FloatingListener(this));
		Native.addMouseListener(mouseHook = new MouseHookListener(this));
		recorder.window.setWindowCursor(Cursor.getDefaultCursor());
	}

	protected void hidePanel() {
		if (panel != null) {
			panel.setVisible(false);
			disposePanel(panel);
			// Clearing panel makes the next activate rebuild the popup.
			panel = null;
			Native.removeMouseListener(mouseHook);
			recorder.captureFrame.removeRecordListener(listener);
			source.setActive(false);
			recorder.renderImage();
			recorder.window.refresh();
		}
	}

	protected abstract void setupPanel(PopupMenu2 panel);

	protected void disposePanel(PopupMenu2 menu) {
	}

	protected abstract void applyChoice(PopupMenu2 panel, String name, Object value);
}
