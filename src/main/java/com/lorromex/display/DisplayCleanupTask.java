/*
 * Tears down a PlayerControls instance when run. It hides and disposes the time window if one is
 * open, detaches the settings and key listeners, and resets and drops the playback. It then nulls
 * the owner's other references and finally clears the static PlayerControls.instance.
 */
package com.lorromex.display;

import com.lorromex.common.KeyHandlers;

class DisplayCleanupTask 
    implements Runnable
{
    DisplayCleanupTask(PlayerControls owner)
    {
        this.owner = owner;
    }
    
    public void run()
    {
        if (this.owner.timeWindow != null)
        {
            this.owner.timeWindow.setVisible(false);
            this.owner.timeWindow.dispose();        
            this.owner.timeWindow = null;
            this.owner.timeHtml = null;
        }
                             
        // This has to come before settings is cleared below, because the listener is removed
        // through that field.
        this.owner.settings.removeListener(this.owner.settingsListener);
                
        // Cut the links in to allow garbage collection
        this.owner.parentContainer = null;
        this.owner.controlsPanel = null;        
        this.owner.settings = null;

        this.owner.border = null;
        
        this.owner.items = null;
        this.owner.spacings = null;
        this.owner.cachedImage = null;
                
        this.owner.playback.reset();
        this.owner.playback = null;
        
        KeyHandlers.removeKeyListener(this.owner.keyListener);
        
        PlayerControls.instance = null;        
    }
    
    final PlayerControls owner;   
}
