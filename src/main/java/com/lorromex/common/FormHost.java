/*
 * Swaps the view factory of the standard HTML kit for one that hands input, select and textarea
 * elements to FormControlView and leaves every other element to the default factory.
 */
package com.lorromex.common;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

/** The HTML kit of the program's panes: form controls are made by FormControlView. */
class FormHost extends HTMLEditorKit {
  /**
   * One factory per kit, returned on each getViewFactory call.
   */
  private final ViewFactory factory = new HTMLFactory() {
    @Override
    public View create(Element elem) {
      Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
      if (tag == HTML.Tag.INPUT || tag == HTML.Tag.SELECT || tag == HTML.Tag.TEXTAREA)
        return new FormControlView(FormHost.this, elem, elem);
      return super.create(elem);
    }
  };

  @Override
  public ViewFactory getViewFactory() {
    return factory;
  }
}
