package com.lorromex.display;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

/**
 * A Window whose painting is handed entirely to the ControlWindow.
 */
class DraggableFrame$2 extends Window
{
    final ControlWindow this$0;

    DraggableFrame$2( ControlWindow controlwindow, Frame frame )
    {
        super( frame );
        this$0 = controlwindow;
    }

    @Override
    public void update( Graphics g )
    {
        // update draws only while showing; paint always draws.
        if(isShowing())
            this$0.paintWindow(g);
    }

    @Override
    public void paint( Graphics g )
    {
        this$0.paintWindow( g );
    }
}
