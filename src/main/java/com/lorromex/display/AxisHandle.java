/*
 * Pairs a control window with one resize axis; the reversed flag stays false unless the
 * three-argument constructor sets it.
 */
package com.lorromex.display;

class AxisHandle {
	ControlWindow target;
	ControlWindow.ResizeRect.Axis axis;
	boolean reversed;

	AxisHandle(ControlWindow w, ControlWindow.ResizeRect.Axis axis) {
		this.target = w;
		this.axis = axis;
	}

	AxisHandle(ControlWindow w, ControlWindow.ResizeRect.Axis axis, boolean reversed) {
		this.target = w;
		this.axis = axis;
		this.reversed = reversed;
	}
}
