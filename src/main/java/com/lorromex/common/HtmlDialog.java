package com.lorromex.common;

import javax.swing.JDialog;

/** A dialog showing an HTML page; its close button ends it. */
class HtmlDialog extends JDialog {
  void close() {
    setVisible(false);
    dispose();
  }
}
