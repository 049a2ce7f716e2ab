/*
 * Groups a ControlWindow, a resize axis and a PointMapper for one resize. The two-argument
 * constructor builds an IdentityMapper from this context.
 */
package com.lorromex.display;

class ResizeContext {
    ControlWindow window;
    ControlWindow.ResizeRect.Axis axis;
    PointMapper mapper;

    ResizeContext(ControlWindow cw, ControlWindow.ResizeRect.Axis axis, PointMapper mapper) {
        this.window = cw;
        this.axis = axis;
        this.mapper = mapper;
    }

    ResizeContext(ControlWindow cw, ControlWindow.ResizeRect.Axis axis) {
        this.window = cw;
        this.axis = axis;
        this.mapper = new IdentityMapper(this);
    }
}
