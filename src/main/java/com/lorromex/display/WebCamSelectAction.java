/*
 * Fills the menu with a "None" entry valued -1, then one entry per found camera valued by its
 * index. When no camera is found it adds a "None Found." entry with a null value. A choice of -1
 * clears the webcam through selectSize(-1, null), and any other index selects the camera by its
 * name.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.capture.ConfigService.LastWebCamState;

/**
 * WebCamSelect's menu: no webcam and the cameras found. A choice opens that camera's preview (or
 * closes it) and is kept in the capture settings.
 */
class WebCamSelectAction extends SelectionTask
{
    final ControlFrame owner;

    WebCamSelectAction(ControlFrame owner, ControlItem item)
    {
        super(owner, item);
        this.owner = owner;
    }

    @Override
    protected void setupPanel(PopupMenu2 panel)
    {
        String none = owner.prefs.getText(source.getPrefix() + ".menu.entry.none", "None");
        panel.addEntry(none, Integer.valueOf(-1));
        int i = 0;
        for (String name : Native.getWebCamNames())
        {
            panel.addEntry(name, Integer.valueOf(i++));
        }
        if (i == 0)
        {
            panel.addEntry(owner.prefs.getText(source.getPrefix() + ".menu.entry.nonefound", "None Found."), null, false,
                    owner.prefs.getBackgroundImage(source.getPrefix() + ".menu.entry.nonefound"));
        }
        // The current camera is selected by its displayed name, so it is marked only when that
        // name matches an entry's text.
        panel.selectEntry(owner.hasWebCam() ? owner.getWebCamName() : none);
    }

    @Override
    protected void applyChoice(PopupMenu2 panel, String name, Object value)
    {
        // The "None Found." entry carries a null value, so choosing it changes nothing.
        if (value == null)
            return;
        int index = ((Integer) value).intValue();
        if (index == -1)
        {
            owner.selectSize(-1, null);
            owner.captureSettings.setLastWebCamState(LastWebCamState.None);
        }
        else
        {
            owner.selectWebCam(name, false);
            // isWebCamOnly is read after selectWebCam, so the kept state is the mode in effect
            // after the switch.
            owner.captureSettings.setLastWebCamState(owner.isWebCamOnly() ? LastWebCamState.WebCamOnly : LastWebCamState.WebCam);
        }
    }
}
