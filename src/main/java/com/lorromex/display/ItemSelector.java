/*
 * Serves as the base for controls that open a popup menu when clicked. activate toggles the popup,
 * first hiding any other open popup registered with the same owner. Subclasses fill the panel in
 * setupPanel, take a pick in applyChoice and may clean up in disposePanel. While a popup is shown,
 * a native mouse listener is registered, and hideDialog removes it again.
 */
package com.lorromex.display;

import com.lorromex.Native;
import com.lorromex.NativeMouseListener;

import java.awt.Cursor;
import java.awt.Point;

/**
 * Provides button/menu item and popup dialog behavior.
 */
abstract class ItemSelector implements ActionHandler {
    ControlItem item;
    /**
     * A non-null dialog means this selector's popup is open. activate uses it as the toggle state.
     */
    PopupMenu2 dialog;
    final PlayerControls owner;
    NativeMouseListener listener;
    ItemSelector(PlayerControls owner, ControlItem item) {
        this.owner = owner;
        this.item = item;
        // Registering with the owner lets other selectors find this one and close its popup.
        this.owner.selectorItems.add(this);
    }
    public void activate(ControlItem clicked) {
        // if clicked again while already visible, hides instead
        if(dialog == null) {
            // A wait cursor shows while the popup is built; showDialog restores the default
            // cursor.
            owner.controlsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // close any other open popup
            for(ItemSelector selector : owner.selectorItems) {
                // Calling activate on another selector whose dialog is set takes its else branch,
                // which hides that popup.
                if(selector.dialog != null && selector != this) selector.activate(clicked);
            }
            Point loc = owner.screenLocation(this.item);
            dialog = new PopupMenu2(new MainFrame(), this.item.getPrefix(), loc, owner.settings, new PanelValueListener(this));
            dialog.setAvailableWidth(Integer.valueOf(this.item.getSize().width));
            setupPanel(dialog);
            showDialog();
        }
        else {
            hideDialog();
        }
    }
    protected void showDialog() {
        // Returns without effect if there is no dialog or it is already visible, so repeated calls
        // do not register a second listener.
        if(dialog == null || dialog.isVisible()) return;
        item.setActive(true);
        owner.renderControls();
        owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
        dialog.setVisible(true);
        // listen for native mouse events while the popup is open
        listener = new ClickHandler(this);
        Native.addMouseListener(listener);
        owner.controlsPanel.setCursor(Cursor.getDefaultCursor());
    }
    protected void hideDialog() {
        if(dialog != null) {
            dialog.setVisible(false);
            disposePanel(dialog);
            // Clearing the dialog returns the selector to the closed state, so the next activate
            // opens a new popup.
            dialog = null;
            Native.removeMouseListener(listener);
            item.setActive(false);
            owner.renderControls();
            owner.controlsPanel.paint(owner.controlsPanel.getGraphics());
        }
    }
    protected abstract void setupPanel(PopupMenu2 panel);
    /**
     * Does nothing by default; subclasses override it to release what setupPanel set up.
     */
    protected void disposePanel(PopupMenu2 panel) { }
    protected abstract void applyChoice(PopupMenu2 panel, String name, Object value);
}
