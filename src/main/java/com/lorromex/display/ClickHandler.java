/*
 * Each click is handed off as a ClickOutsideCheck, carrying this handler and the click position,
 * to run later on the AWT event queue.
 */
package com.lorromex.display;

import com.lorromex.MouseListener;
import com.lorromex.MouseListenerBase;

import java.awt.EventQueue;
import java.awt.Point;

class ClickHandler extends MouseListenerBase {
    final ItemSelector owner;
    ClickHandler(ItemSelector owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(Point position, MouseListener.Button button) {
        EventQueue.invokeLater(new ClickOutsideCheck(this, position));
    }
}
