package com.lorromex.capture;

import com.lorromex.Native;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the microphone volume from MicSetup's slider; a shown auto adjust result gives way to the
 * first description.
 */
class VolumeSliderListener implements ChangeListener
{
    final MicSetup setup;

    VolumeSliderListener(MicSetup setup)
    {
        this.setup = setup;
    }

    public void stateChanged(ChangeEvent e)
    {
        if (setup.m_currentMicNativeId == -1)
            return;
        Native.setMicVolumeLevel(setup.m_currentMicNativeId, setup.volumeSlider.getValue());
        if (setup.m_showingAutoAdjustResult)
        {
            setup.m_showingAutoAdjustResult = false;
            setup.setPaneHtml(setup.volumeDescription, setup.m_volumeDescriptionHtmls[0]);
        }
    }
}
