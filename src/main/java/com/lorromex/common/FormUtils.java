package com.lorromex.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.text.html.HTMLDocument;

/** The program's HTML panes: their kit, styles, links, forms, wheel events and link tips. */
public class FormUtils {
  /** The styles added go to the style sheet that every pane's kit shares. */
  private static final FormHost kit = new FormHost();
  private static final List<LineHandler> lineHandlers = new CopyOnWriteArrayList<LineHandler>();
  private static final List<PairConsumer> consumers = new CopyOnWriteArrayList<PairConsumer>();
  private static final List<MouseWheelListener> wheelListeners = new CopyOnWriteArrayList<MouseWheelListener>();

  /** Form controls made for the panes, and those among them that have names. */
  static final List<Component> inputs = Collections.synchronizedList(new ArrayList<Component>());
  static final List<Component> components = Collections.synchronizedList(new ArrayList<Component>());
  static final Map<String, Component> namedComponents = Collections.synchronizedMap(new HashMap<String, Component>());

  /** Takes a submitted form's action and data; by default each name=value pair goes to the consumers. */
  static PairConsumer submitHandler = new PairConsumer() {
    public void accept(String action, String data) {
      if (data == null || data.length() == 0) return;
      for (String pair : data.split("&")) {
        String[] nv = pair.split("=", 2);
        String name = URLDecoder.decode(nv[0], StandardCharsets.UTF_8);
        String value = nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "";
        for (PairConsumer c : consumers) c.accept(name, value);
      }
    }
  };

  /** Shows a link's title beside it. */
  static final LinkTip tooltip = new LinkTip();

  public static void setHtml(JTextPane pane, String html) {
    if (!(pane.getEditorKit() instanceof FormHost)) {
      // A page is read, not typed in: it takes no focus, so program-wide keys (Backspace) work.
      pane.setEditable(false);
      pane.setFocusable(false);
      pane.setEditorKit(new FormHost());
      HyperlinkHandler handler = new HyperlinkHandler(pane);
      pane.addHyperlinkListener(handler);
      for (LineHandler h : lineHandlers) pane.addHyperlinkListener(h);
      pane.addMouseWheelListener(new MouseWheelListener() {
        public void mouseWheelMoved(MouseWheelEvent e) {
          for (MouseWheelListener l : wheelListeners) l.mouseWheelMoved(e);
        }
      });
    }
    pane.setText(html);
  }

  public static void addStyle(String css) {
    if (css != null) kit.getStyleSheet().addRule(css);
  }

  public static void styleScrollBar(JScrollBar bar) {
    bar.setUnitIncrement(16);
    bar.setBorder(BorderFactory.createEmptyBorder());
  }

  /** Tab and shift-tab move the focus out of the area rather than typing a tab. */
  static void formatTextArea(JTextArea area) {
    area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
    area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
  }

  public static void addMouseWheelListener(MouseWheelListener listener) {
    wheelListeners.add(listener);
  }

  public static void addConsumer(PairConsumer consumer) {
    consumers.add(consumer);
  }

  /** Links of panes made from now on go to the handler too. */
  public static void addLineHandler(LineHandler handler) {
    lineHandlers.add(handler);
  }

  /** A "label:name" link acts on the form control of that name, as a label does. */
  static void handleLabel(String name, HTMLDocument doc) {
    Component c = namedComponents.get(name);
    if (c instanceof AbstractButton) ((AbstractButton)c).doClick();
    else if (c != null) c.requestFocusInWindow();
  }

  static class LinkTip {
    private JWindow window;

    void show(String text, Rectangle bounds) {
      hide();
      if (bounds == null) return;
      JLabel label = new JLabel(text);
      label.setOpaque(true);
      label.setBackground(new Color(255, 255, 225));
      label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
          BorderFactory.createEmptyBorder(2, 4, 2, 4)));
      window = new JWindow();
      window.setFocusableWindowState(false);
      window.add(label);
      window.pack();
      window.setLocation(new Point(bounds.x, bounds.y + bounds.height + 2));
      window.setVisible(true);
    }

    void hide() {
      if (window != null) window.dispose();
      window = null;
    }
  }
}
