package com.lorromex.display;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;

/**
 * A Dialog whose painting is handed entirely to the ControlWindow.
 */
class DraggableFrame$1 extends Dialog
{
    final ControlWindow this$0;

    DraggableFrame$1( ControlWindow controlwindow, Frame frame )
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
