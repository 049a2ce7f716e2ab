/*
 * Forwards every action event it receives to the owner's tooltip window, which updates its
 * position; the event itself is not read.
 */
package com.lorromex.display;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    final TooltipWindowManager owner;

    ButtonActionListener(TooltipWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.tooltipWindow.updatePosition();
    }
}
