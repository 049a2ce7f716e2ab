/*
 * The ActionListener for the hotkey dialog's OK button; each action event calls
 * ChooseHotKey.confirm, which disposes the dialog.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
    final ChooseHotKey hotKey;

    OkListener( ChooseHotKey hotKey )
    {
        this.hotKey = hotKey;
    }

    public void actionPerformed( ActionEvent e )
    {
        hotKey.confirm();
    }
}
