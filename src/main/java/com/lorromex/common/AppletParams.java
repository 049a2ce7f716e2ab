/*
 * Reads applet parameters keyed by an enum constant's name. When a parameter is absent, the
 * getters return the caller's default, and getRequired throws instead.
 */
package com.lorromex.common;

import java.applet.Applet;

/** simple class for managing applet params using a java enum */
public class AppletParams {
  
  Applet applet;
  
  public AppletParams(Applet applet) {
    this.applet = applet;
  }
  
  /**
   * An absent parameter returns the default. A present but non-numeric value makes Integer.valueOf
   * throw NumberFormatException.
   */
  public Integer getInt(Enum key, Integer optional) {
    String value = applet.getParameter(key.name());
    if (value != null)
      return Integer.valueOf(value);
    else 
      return optional;
  }
  
  public String getString(Enum key, String optional) {
    String value = applet.getParameter(key.name());
    if (value != null)
      return value;
    else 
      return optional;
  }
  
  /**
   * Only "true" or "1", in any letter case, give true; any other present value, such as "yes",
   * gives false.
   */
  public boolean getBoolean(Enum key, boolean optional) {
    String value = applet.getParameter(key.name());
    return value == null ? optional : 
           value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1");
  }
  
  public String getString(Enum key) {
    return getString(key, null);
  }
  
  /**
   * Logs and throws a RuntimeException when the parameter is missing, so callers get either a
   * non-null value or an exception.
   */
  public String getRequired(Enum key) {
    String value = getString(key);
    if (value == null) {
      Log.debug("ERROR you must set " + key.name());
      throw new RuntimeException("Error you must set " + key.name());
    }
      
    return value;
  }
}
