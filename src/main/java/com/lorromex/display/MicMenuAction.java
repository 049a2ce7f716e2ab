/*
 * Fills the mic popup and applies a choice. setupPanel shows the "no audio" entry if configured,
 * plus a disabled detecting placeholder, then asks the capture to list microphones. A
 * MicMenuListener bound to this panel later swaps the placeholder for the names found. On a
 * choice, the old monitor and line are torn down, the name is saved, and a new line and monitor
 * are opened.
 */
package com.lorromex.display;

import com.lorromex.capture.MicMonitor;

/**
 * The mic menu: "no audio" and the microphones found (listed anew each time it opens). A choice
 * reopens the mic line, restarts its level monitor and is kept in the capture settings.
 */
class MicMenuAction extends SelectionTask
{
    final ControlFrame controller;
    final String detecting;
    final FrameBorder detectingBackground;
    final String noAudio;
    final String noneFound;
    final FrameBorder noneFoundBackground;
    final AudioSelect select;

    MicMenuAction(ControlFrame controller, ControlItem item, String detecting, FrameBorder detectingBackground, String noAudio,
            String noneFound, FrameBorder noneFoundBackground, AudioSelect select)
    {
        super(controller, item);
        this.controller = controller;
        this.detecting = detecting;
        this.detectingBackground = detectingBackground;
        this.noAudio = noAudio;
        this.noneFound = noneFound;
        this.noneFoundBackground = noneFoundBackground;
        this.select = select;
    }

    @Override
    protected void setupPanel(PopupMenu2 panel)
    {
        if (noAudio != null)
        {
            panel.addEntry(noAudio, "NONE");
        }
        // This entry is disabled, so clicks on it are ignored, and MenuRefreshTask removes it once
        // listing ends.
        panel.addEntry(detecting, null, false, detectingBackground);
        selectCurrent(panel);
        // The names from the previous opening are cleared before the new listing fills them again.
        controller.micNames.clear();
        controller.capture.listMicrophones(new MicMenuListener(this, panel));
    }

    final void selectCurrent(PopupMenu2 panel)
    {
        String mic = controller.captureSettings.getMicName();
        // "NONE" is the value of the no-audio entry, and it is treated like no saved mic.
        if (mic == null || mic.equals("NONE"))
        {
            if (noAudio != null)
                panel.selectEntry(noAudio);
        }
        else
        {
            panel.selectEntry(mic);
        }
    }

    @Override
    protected void applyChoice(PopupMenu2 panel, String name, Object value)
    {
        // Choices carrying no value leave the current line and monitor alone.
        if (value == null)
            return;
        String mic = (String) value;
        // The monitor is stopped before the line it reads is closed.
        if (controller.micMonitor != null)
        {
            controller.micMonitor.stop();
            controller.micMonitor = null;
        }
        if (controller.micLine != null)
        {
            controller.capture.closeLine(controller.micLine);
            controller.micLine = null;
        }
        controller.captureSettings.setMicName(mic);
        // If openLine returns null, the name stays saved but no monitor runs and selectedDevices
        // is unchanged.
        controller.micLine = controller.capture.openLine(mic);
        if (controller.micLine != null)
        {
            controller.selectedDevices.add(mic);
            controller.micMonitor = new MicMonitor(controller.micLine, select);
            controller.micMonitor.start();
        }
        // The level is reset so the meter does not keep showing the old line's reading.
        select.level = 0;
        controller.renderImage();
        controller.window.repaintWindow();
    }
}
