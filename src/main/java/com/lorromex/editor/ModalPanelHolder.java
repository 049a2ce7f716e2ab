package com.lorromex.editor;

import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Shows one modal panel at a time in the modal layer of the editor frame. A request made while a
 * panel is shown is queued as a PanelSwapTask instead of stacking a second panel. clear removes
 * the panel and its resize listener, then repaints the frame.
 */
class ModalPanelHolder implements PanelDisplay {
  JPanel modalPanel;
  ComponentAdapter resizeListener;
  Runnable onClose;
  /**
   * True while a panel is in the layered pane. showPanel sets it and clear resets it.
   */
  boolean shown = false;
  
  public void showPanel(JPanel panel, Runnable onClose) {
    if(this.shown) {
      EventQueue.invokeLater(new PanelSwapTask(this, panel, onClose));
      return;
    }
    EditorWindow.bringToFront();
    this.modalPanel = panel;
    // The panel covers the whole frame. ResizeListener is attached so that its size can follow
    // later frame resizes.
    this.modalPanel.setBounds(0, 0, EditorWindow.mainFrame.getWidth(), EditorWindow.mainFrame.getHeight());
    EditorWindow.mainFrame.getRootPane().getLayeredPane().add(panel, JLayeredPane.MODAL_LAYER);
    EditorWindow.mainFrame.validate();
    EditorWindow.mainFrame.getRootPane().addComponentListener(this.resizeListener = new ResizeListener(this));
    this.shown = true;
    this.onClose = onClose;
  }

  public void clear() {
    // Does nothing if no panel is shown, so a second call is harmless.
    if(this.shown) {
      this.shown = false;
      EditorWindow.mainFrame.getRootPane().getLayeredPane().remove(this.modalPanel);
      EditorWindow.mainFrame.getRootPane().removeComponentListener(this.resizeListener);
      EditorWindow.mainFrame.validate();
      EditorWindow.mainFrame.paint(EditorWindow.mainFrame.getGraphics());
    }
  }
}
