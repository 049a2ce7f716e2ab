package com.lorromex.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/** this handles showing tooltips for links and handling link activation in pages, we need a 
 * hyperref listener and a mouse listener since we have to detect notifcation that the pointer is 
 * hovering over the link, which must be done via a separate listener. we use this handler as both */
class HyperlinkHandler extends HtmlListenerBase implements MouseListener, HyperlinkListener {
  
  /**
   * The link under the pointer, or null when none.
   */
  Element hovered;
  Element pressed;
  Point pressPoint;
  
  JTextPane pane;
  
  HyperlinkHandler(JTextPane pane) {
    this.pane = pane;
    // Mouse events arrive through a MouseForwarder rather than by registering this handler
    // directly.
    this.pane.addMouseListener(new MouseForwarder(this)); 
  }
  
  /** hyperlink event for hovering over a link */
  public void hyperlinkUpdate(HyperlinkEvent event) {
    // tracks hovering over link and tooltip if necessary
    if (event.getEventType() == HyperlinkEvent.EventType.ENTERED) {
      // save hovered so press works
      hovered = event.getSourceElement();
      
      String title = getLinkTitle(hovered);
      // The hovered link is stored even when no tooltip is shown, so press tracking still works.
      if (title == null || FormUtils.tooltip == null) return;
      Rectangle bounds = getLinkBounds(hovered);
      FormUtils.tooltip.show(title, bounds);
    }
    
    // clears tooltip after hover
    else if (event.getEventType() == HyperlinkEvent.EventType.EXITED) {
      // clear hovered
      if (hovered == event.getSourceElement()) 
        hovered = null;
      
      if (FormUtils.tooltip != null)
        FormUtils.tooltip.hide();
    }
    
    // handle clicks on links
    else if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      if (FormUtils.tooltip != null)
        FormUtils.tooltip.hide();
      
      // if this is a URL just launch the link
      String desc = event.getDescription();
      // "label:name" must split into exactly two parts, so "label:a:b" is ignored.
      String[] parts = desc.split(":");
      // The "http" prefix also matches https links.
      if (desc.startsWith("http")) {
        try { Browser.open(event.getDescription()); }
        catch (Exception e) {
          Log.info("Failed to launch url: " + event.getDescription());
        }
      }
      // launch the label
      else if (parts[0].equals("label") && parts.length == 2) {
        FormUtils.handleLabel(parts[1], (HTMLDocument)event.getSourceElement().getDocument());
      }
      
      return;
    }
  }
  
  private String getLinkTitle(Element link) {
    // The link's title lives inside the attribute set stored under the A tag, not on the element
    // itself.
    AttributeSet a = (AttributeSet)link.getAttributes().getAttribute(HTML.Tag.A);
    
    Enumeration i = a.getAttributeNames();
    while (i.hasMoreElements()) {
      Object attr = i.nextElement();
      // Attribute names are compared case-insensitively as text.
      if (attr.toString().equalsIgnoreCase("title"))
        return a.getAttribute(attr).toString();
    }
    
    return null;
  }
  
  private Rectangle getLinkBounds(Element link) {
    try {
      int start = link.getStartOffset();
      int end = link.getEndOffset();
      
      Rectangle startView = pane.modelToView(start);
      Rectangle endView = pane.modelToView(end);
      Point onscreen = pane.getLocationOnScreen();
      // Width runs from the start offset to the end offset on screen; height is that of the first
      // line.
      return new Rectangle(onscreen.x + startView.x, onscreen.y + startView.y, 
          endView.x - startView.x, startView.height);
    }
    
    catch (Exception e) {
      Log.error("Failed to find location for element.", e);
      // Returns null when the bounds cannot be worked out.
      return null;
    }
  }

  /** more advanced mouse handling for links, forwards a click when the pointer moved between 
   * press and release on the same hyperlink element */
  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mousePressed(MouseEvent e) {
    // save the link and the point where we press
    pressed = hovered;
    // Clicks are forwarded only if the press and release happen over the same link.
    pressPoint = e.getPoint();
  }

  /**
   * A click is forwarded only when the pointer moved between press and release, because a release
   * at the same point produces a normal click already.
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    // ensure we had a press
    if (pressPoint == null) return;

    // when the release point differs but we were hovering over the same link during press,
    // forward mouse clicked to all listeners other than ourselves
    if (!e.getPoint().equals(pressPoint) && hovered != null && hovered == pressed) {
      for (MouseListener listener : e.getComponent().getMouseListeners()) {
        // Skips HyperlinkHandler listeners so this handler is not called back for the forwarded
        // click.
        if (!(listener instanceof HyperlinkHandler))
          listener.mouseClicked(e);
      }
    }
    
    // clear points
    pressed = null;
    // Reset after every release so a later release without a press is ignored.
    pressPoint = null;
  }
}
