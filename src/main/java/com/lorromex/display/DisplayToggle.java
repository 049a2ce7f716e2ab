package com.lorromex.display;

import com.lorromex.common.FrameController;
import com.lorromex.common.FrameRegistry;

/** Shows or hides the editor's window: it goes while the recorder's screen is up. */
public class DisplayToggle
{
    public static void setEnabled(boolean enabled)
    {
        FrameController editor = FrameRegistry.get();
        if (editor == null)
        {
            return;
        }
        if (enabled)
        {
            editor.getFrame().setVisible(true);
        }
        else
        {
            editor.hide();
        }
    }
}
