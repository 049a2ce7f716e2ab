/*
 * Finds the owner's item whose prefix equals "item." + key, stores it as placeholderItem, then has
 * the layout helper place the named layout in a rectangle at the item's popup location with the
 * item's size. If several items match, the last one wins. If none match, placeholderItem keeps its
 * earlier value.
 */
package com.lorromex.display;

import java.awt.Rectangle;
import java.util.Iterator;

class ItemSelectRunner implements Runnable {
    final String key;
    final String layoutName;
    final ControlFrame owner;
    ItemSelectRunner(ControlFrame owner, String key, String layoutName) {
        this.owner = owner;
        this.key = key;
        this.layoutName = layoutName;
    }
    public void run() {
        for(Iterator<ControlItem> iter = owner.items.iterator(); iter.hasNext();) {
            ControlItem item = iter.next();
            if(item.getPrefix().equals("item." + key)) owner.placeholderItem = item;
        }
        if(owner.placeholderItem != null) owner.layoutHelper.place(
            layoutName, new Rectangle(owner.popupLocationFor(owner.placeholderItem),
                owner.placeholderItem.getSize()));
    }
}
