/*
 * Creates an applet from a class or class name and hosts it without a browser. The constructor
 * builds the instance through InstanceFactory and gives WorkerAware applets a Worker that wraps
 * the given ScriptInvoker. It then attaches an AppletStubImpl that reads parameters from the
 * shared AppletParams, and fills in the temporary directory parameter if it is missing. start()
 * and destroy() then run the applet lifecycle in init/start and stop/destroy order.
 */
package com.lorromex.editor;

import com.lorromex.WorkerAware;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.common.ScriptInvoker;
import com.lorromex.common.Worker;

import java.applet.Applet;

public class AppletLoader
{
	private Applet applet = null;
	
	/**
	 * Turns a missing class into an unchecked exception, so the String constructor can chain to
	 * this(...) as its first statement.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new RuntimeException("Failed to find applet class with name: " + className, e);
		}
	}
	
	public AppletLoader(AppletParams params, String className)
	{
		this(params, loadClass(className));
	}
	
	public AppletLoader(AppletParams params, Class appletClass)
	{
		this(params, appletClass, new ScriptInvokerImpl());
	}
	
	public AppletLoader(AppletParams params, Class appletClass, ScriptInvoker invoker)
	{
		Log.debug("--- Loading applet class: " + appletClass.getName());
		try
		{
			// Any failure from here on, including a class that is not an Applet, is wrapped in a
			// RuntimeException and rethrown.
			applet = (Applet)InstanceFactory.createInstance(appletClass);
			if (applet instanceof WorkerAware)
			{
				((WorkerAware) applet).setWorker(new Worker(invoker) );
			}
			applet.setStub(new AppletStubImpl(this, params));
			// Set only when none is present, and before start(), so init() can read it through the
			// stub.
			if (params.getParameter(AppletParamNames.tmpDir) == null)
			{
				Log.debug("Setting tmp dir in applet params since none set yet: " + EditorSettingsHolder.getCaptureSettings().getTmpDir());
				params.setParameter(AppletParamNames.tmpDir, EditorSettingsHolder.getCaptureSettings().getTmpDir());
			}
		
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public Applet getApplet()
	{
		return applet;
	}
	
	/**
	 * Only valid once construction has succeeded; init runs before start, as a browser would call
	 * them.
	 */
	public void start()
	{
		applet.init();
		applet.start();
	}
	
	public void destroy()
	{
		applet.stop();
		applet.destroy();
	}
}
