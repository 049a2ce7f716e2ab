package com.lorromex.display;

/** Told each time a control item is dragged. */
public interface DragListener {
    void onDrag(ControlItem item);
}
