package com.lorromex.editor;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;

class AppletStubImpl implements AppletStub
{
	final AppletParams params;
	final AppletLoader loader;
	
	AppletStubImpl(AppletLoader loader, AppletParams params)
	{
		this.loader = loader;
		this.params = params;
	}
	
	public boolean isActive()
	{
		return true;
	}
	
	/**
	 * Constant document base; the literal always parses, so the catch does not fire in practice.
	 */
	public URL getDocumentBase()
	{
		try
		{
			return new URL("http://localhost/");
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public URL getCodeBase()
	{
		// No code base is provided; applets must cope with null here.
		return null;
	}
	
	public String getParameter(String name)
	{
		return params.getParameter(name);
	}
	
	public AppletContext getAppletContext()
	{
		return null;
	}
	
	/**
	 * Resize requests are ignored.
	 */
	public void appletResize(int width, int height)
	{
	}
	
}
