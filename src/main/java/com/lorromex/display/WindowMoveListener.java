package com.lorromex.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Runs a floating window's reposition callback when its owner moves or changes size.
 */
class WindowMoveListener extends ComponentAdapter
{
    final FloatingWindow window;
    final Runnable callback;

    WindowMoveListener(FloatingWindow window, Runnable callback)
    {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public void componentMoved(ComponentEvent e)
    {
        callback.run();
    }

    @Override
    public void componentResized(ComponentEvent e)
    {
        callback.run();
    }
}
