/*
 * CaptureFactory that returns a new CaptureSource on every call; reset does nothing.
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureSource;

class CaptureComponentFactory implements CaptureFactory
{
	public CaptureSource getCaptureSource()
	{
		return new CaptureSource();
	}

	public void reset()
	{
	}
}
