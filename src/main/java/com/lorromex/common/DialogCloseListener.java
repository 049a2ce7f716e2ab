/*
 * Action listener that closes the given HtmlDialog whenever an action fires on a source it is
 * registered with.
 */
package com.lorromex.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {

  final HtmlDialog dialog;
  
  DialogCloseListener(HtmlDialog component) {
    this.dialog = component;
  }
  
  public void actionPerformed(ActionEvent ae) {
    dialog.close();
  }
}
