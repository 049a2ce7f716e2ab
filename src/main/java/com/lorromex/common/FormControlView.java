package com.lorromex.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

/** view for form elements */
class FormControlView extends FormView {

  final Element element;
  final FormHost host;
  
  /**
   * Attributes for the control are read from parent, while findForm starts its search from elem.
   */
  FormControlView(FormHost host, Element elem, Element parent) {
    super(elem);
    // host for html we render
    this.host = host;
    // the element whose attributes describe this control
    this.element = parent;
  }

  @Override
  protected Component createComponent() {
    Component ret = super.createComponent();
    
    // handle image buttons
    if (ret instanceof JButton) {
      // Only buttons whose element has a src attribute become image buttons; others keep their
      // default look.
      Object src = element.getAttributes().getAttribute(HTML.Attribute.SRC);
      if (src != null) {
        String srcStr = src.toString();
        JButton button = (JButton)ret;
        button.setText(null);
        // The last three characters of src are passed as the image type, e.g. "go.png" gives
        // "png".
        button.setIcon(new ImageIcon(ImageLoader2.load(srcStr.substring(srcStr.length() - 3), srcStr)));
        
        // need to ensure the image fits in the button 
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setMargin(new Insets(0, 0, 0, 0));
      }
    }
    
    // handle multiline text areas
    else if (ret instanceof JScrollPane) {
      // Checked before the generic JComponent branch because JScrollPane is also a JComponent.
      JScrollPane scroller = (JScrollPane)ret;
      // these settings are needed to get the scroller to display lines and not characters
      scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // these settings are needed to get word wrapping to work
      ((JTextArea)scroller.getViewport().getView()).setLineWrap(true);
      ((JTextArea)scroller.getViewport().getView()).setWrapStyleWord(true);
      // set a system independent font
      ((JTextArea)scroller.getViewport().getView()).setFont(new Font("Arial", Font.PLAIN, 
          ((JTextArea)scroller.getViewport().getView()).getFont().getSize()));
      // set margins for internal text component (not included in css specs)
      ((JTextArea)scroller.getViewport().getView()).setMargin(new Insets(5, 5, 5, 5));
      // format the text area
      FormUtils.formatTextArea((JTextArea)scroller.getViewport().getView());
      // add as an input
      FormUtils.inputs.add((JTextArea)scroller.getViewport().getView());
    }
    
    // support transparency if needed
    else if (ret instanceof JComponent && !(ret instanceof JTextComponent)) {
      // Text components are excluded here so that text fields fall through to the branch below.
      JComponent comp = (JComponent)ret;
      comp.setOpaque(false); 
    }
    
    // text fields
    else if (ret instanceof JTextField ) {
      JTextField f = (JTextField)ret;
      // The extra text field margin is applied everywhere except Mac.
      if (!Platform.isMac())
        f.setMargin(new Insets(3, 5, 4, 5));
      // add as an input
      FormUtils.inputs.add(f);
    }
    
    // save a reference
    FormUtils.components.add(ret);
    
    // also save elements with names so we can do custom submit events
    Object name = element.getAttributes().getAttribute(HTML.Attribute.NAME);
    // A later component with the same name replaces the earlier one in the map.
    if (name != null) FormUtils.namedComponents.put(name.toString(), ret);
    
    return ret;
  }

  @Override
  protected void submitData(final String data) {
    // Any failure is logged and the submit is dropped rather than thrown to the caller.
    try {
      // use submit handler if present
      if (FormUtils.submitHandler != null) {
        // With a submit handler, empty data is still passed on; the submit is dropped only when no
        // enclosing form is found.
        Element form = findForm();
        if (form == null) return;
        
        // The action is null when the form has no action attribute.
        String action = (String)form.getAttributes().getAttribute(HTML.Attribute.ACTION);
        FormUtils.submitHandler.accept(action, data);
        
        return;
      }
      // otherwise do default submit logic
      else if (data == null || data.length() == 0) {
        // Without a handler, empty data is never submitted.
        Log.debug("Ignoring submit with empty data");
        return;
      }
      else {
        super.submitData(data);
      }
    }
    
    catch (Throwable t) {
      Log.error("Failed to submit data: " + data, t);
    }
  }
  
  private Element findForm() {
    // search up to find form, could be nested and we may not have a reference
    Element parent = this.getElement();
    while (parent != null) {
      // Tag constants are shared instances, so identity comparison works here.
      if (parent.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.FORM) 
        return parent;
      parent = parent.getParentElement();
    }
    
    return null;
  }
 }
