package com.lorromex.display;

/**
 * Click on a popup menu entry: tells the menu's listener the entry's label and value, unless the
 * entry is disabled.
 */
class MenuEntryHandler implements ActionHandler
{
    final PopupMenu2 menu;
    final boolean enabled;
    final String label;

    MenuEntryHandler(PopupMenu2 menu, boolean enabled, String label)
    {
        this.menu = menu;
        this.enabled = enabled;
        this.label = label;
    }

    public void activate(ControlItem item)
    {
        if (enabled && menu.listener != null)
        {
            menu.listener.onValueChanged(label, menu.values.get(label));
        }
    }
}
