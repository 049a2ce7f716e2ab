/*
 * Forwards start, resume and end events to every listener on the capture frame. It iterates over a
 * copy of the list so listeners may add or remove themselves mid-call.
 */
package com.lorromex.display;

import java.util.ArrayList;
import java.util.Iterator;

class ListenerBroadcaster implements RecordListener {

	final CaptureFrame hub;

	ListenerBroadcaster(CaptureFrame pc) {
		this.hub = pc;
	}

	@Override
	public void onStart(ControlWindow window, boolean flag) {
		for (Iterator<RecordListener> it = new ArrayList<RecordListener>(hub.listeners).iterator(); it.hasNext();) {
			RecordListener listener = it.next();
			listener.onStart(window, flag);
		}
	}

	@Override
	public void onResume(ControlWindow window, boolean consume) {
		for (Iterator<RecordListener> it = new ArrayList<RecordListener>(hub.listeners).iterator(); it.hasNext();) {
			RecordListener listener = it.next();
			listener.onResume(window, consume);
		}
	}

	@Override
	public void onEnd(ControlWindow window, boolean flag) {
		// Selection mode is switched off and the window reference cleared before any listener
		// hears the end.
		if (hub.selectionWindow != null) {
			hub.selectionWindow.setSelectionMode(false);
			hub.selectionWindow = null;
		}
		for (Iterator<RecordListener> it = new ArrayList<RecordListener>(hub.listeners).iterator(); it.hasNext();) {
			RecordListener listener = it.next();
			listener.onEnd(window, flag);
		}
	}
}
