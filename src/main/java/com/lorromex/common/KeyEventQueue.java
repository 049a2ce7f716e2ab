package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.text.JTextComponent;

/** An event queue that also passes key events to the shared key listener when the event is not 
 * sourced by a text component, button, slider or combo box. */
class KeyEventQueue extends EventQueue {

  /**
   * Dispatches the event normally first, then also passes key events from components without their
   * own key handling to the shared key listener.
   */
  @Override
  protected void dispatchEvent(AWTEvent event) {
    try {
      super.dispatchEvent(event);
      
      // Text components, buttons, sliders and combo boxes handle keys themselves, so their events
      // skip the shared listener.
      if (!(event instanceof KeyEvent) || (event.getSource() instanceof JTextComponent) || 
          (event.getSource() instanceof AbstractButton) || 
          (event.getSource() instanceof JSlider) || 
          (event.getSource() instanceof JComboBox)) return;
     
      KeyEvent keyEvent = (KeyEvent)event;
      // Each event ID reaches exactly one of the three listener methods.
      if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
        KeyHandlers.keyListener.keyPressed(keyEvent);
      else if (keyEvent.getID() == KeyEvent.KEY_TYPED)  
        KeyHandlers.keyListener.keyTyped(keyEvent);
      else if (keyEvent.getID() == KeyEvent.KEY_RELEASED)  
        KeyHandlers.keyListener.keyReleased(keyEvent);
    } 
    
    catch (Throwable t) {
      // Catches every Throwable so one failing event is only logged and never reaches the event
      // dispatch thread.
      Log.error("Failed to dispatch event:" + event, t);
    }
  }
}
