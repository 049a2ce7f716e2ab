/*
 * Reads and writes applet parameters kept in an EditorDisplayProperties under the "applet" group;
 * writes go to keys of the form "som.*.applet.<name>". Skin entries are numbered and stored with a
 * leading dash, which getParameter(String) strips when reading.
 */
package com.lorromex.editor;

import com.lorromex.common.AppletParamNames;

public class AppletParams
{
  private EditorDisplayProperties settings;
  
  public AppletParams(EditorDisplayProperties settings)
  {
  	this.settings = settings;
  }
  
  public String getParameter(String name)
  {
  	String result = settings.getValue("applet", name);
  	// Skin parameters are stored with a leading dash since there can be multiple.
  	if (result != null && name.startsWith("skin"))
  	{
  		result = result.replaceFirst("^-", "");
  	}
  	return result;
  }
  
  /**
   * Unlike the String overload, this does not strip a leading dash from skin values.
   */
  public String getParameter(AppletParamNames name)
  {
  	return settings.getValue("applet", name.name());
  }
  
  public void setParameter(AppletParamNames name, String value)
  {
  	settings.setProperty("som.*.applet." + name.name(), value);
  }
  
  public void removeParameter(AppletParamNames name)
  {
  	settings.removeProperty("som.*.applet." + name.name());
  }
  
  /**
   * Probes skin0, skin1 and so on for the first unused index: with skin0 and skin1 set, the new
   * entry becomes skin2 = "-name=value".
   */
  public void addSkin(String skinName, String skinValue)
  {
  	int i = 0;
  	while (settings.getProperty("som.*.applet.skin" + i) != null)
  	{
  		i++;
  	}
    settings.setProperty("som.*.applet.skin" + i, "-"+ skinName + "=" + skinValue);
  }
  
  public boolean hasParameter(AppletParamNames name)
  {
  	return settings.getValue("applet", name.name()) != null;
  }
  
	
}
