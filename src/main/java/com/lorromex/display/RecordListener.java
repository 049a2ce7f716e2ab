/*
 * Callbacks receiving a control window and flag on start, end and resume.
 */
package com.lorromex.display;

public interface RecordListener {

	void onStart(ControlWindow window, boolean flag);

	void onEnd(ControlWindow window, boolean flag);

	void onResume(ControlWindow window, boolean flag);
}
