package com.lorromex.display;

import com.lorromex.AudioDevices;
import com.lorromex.common.Log;

/**
 * Turns system audio capture on or off. When the system audio device can't be opened, the user
 * may be asked (item keys "confirm.text" and "confirm.url") whether to open a help page.
 */
class AudioCaptureToggleAction implements ActionHandler
{
    final ControlFrame controller;
    final AudioSelect select;
    final String name;

    AudioCaptureToggleAction(ControlFrame controller, AudioSelect select, String name)
    {
        this.controller = controller;
        this.select = select;
        this.name = name;
    }

    public void activate(ControlItem item)
    {
        if (controller.captureSettings.isInternalAudio())
        {
            controller.captureSettings.setInternalAudio(false);
            if (controller.internalMonitor != null)
            {
                controller.internalMonitor.stop();
                controller.internalMonitor = null;
            }
            if (controller.internalLine != null)
            {
                controller.internalLine.close();
                controller.internalLine = null;
            }
            select.level = 0;
        }
        else
        {
            try
            {
                // rebuildItems below starts the level monitor on the open line
                controller.internalLine = AudioDevices.openInternalLine();
                controller.captureSettings.setInternalAudio(true);
            }
            catch (Exception e)
            {
                Log.error("Could not open the system audio device.", e);
                String question = controller.prefs.getValue(name, "confirm.text");
                String url = controller.prefs.getValue(name, "confirm.url");
                if (question != null && url != null)
                {
                    new Thread(new ConfirmRunner(this, question, url)).start();
                }
            }
        }
        controller.rebuildItems();
        controller.resizeWindowToItems();
        controller.renderImage();
        controller.window.refresh();
    }
}
