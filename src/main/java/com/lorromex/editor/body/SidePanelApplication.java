/*
 * The side panel's view of the editor for one capture id. It hands out new logger, recording info,
 * encoder and state objects on each call and reads properties from the body. It also marks or
 * unmarks the recording for deletion on exit and requests that the application close.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.common.LaunchPageCaller;
import com.lorromex.common.LockChecker;
import com.lorromex.common.RecordingRegistry;
import com.lorromex.editor.CloseManager;

import java.util.Arrays;

class SidePanelApplication implements com.lorromex.SidePanel.Application
{
	final String captureId;
	final SidePanelBody body;

	SidePanelApplication(SidePanelBody sidePanelBody, String captureId)
	{
		this.body = sidePanelBody;
		this.captureId = captureId;
	}

	@Override
	public com.lorromex.SidePanel.Logger getLogger()
	{
		return new LoggerImpl(this);
	}

	@Override
	public com.lorromex.SidePanel.RecordingInfo getRecordingInfo()
	{
		return new RecordingInfoImpl(this);
	}

	@Override
	public com.lorromex.SidePanel.Encoder getEncoder()
	{
		// A new encoder each call, but all encoders share the body's thread field and cancel flag.
		return new EncoderImpl(this);
	}

	@Override
	public com.lorromex.SidePanel.State getState()
	{
		return new StateImpl(this);
	}

	@Override
	public String getProperty(String key)
	{
		return body.params.getProperty(key);
	}

	@Override
	public void setDeleteRecordingOnExit(boolean value)
	{
		if (value) {
			RecordingRegistry.markDeleteOnExit(captureId);
		} else {
			RecordingRegistry.unmarkDeleteOnExit(captureId);
		}
	}

	@Override
	public boolean callJavaScriptOnLaunchPage(String name, String... args)
	{
		// The launch page is called only when a lock name is configured and that lock is held. In
		// every other case this returns false without calling it.
		String runAppletLockName = body.params.getProperty("som.*.runapplet.lockname");
		if (runAppletLockName != null) {
			if (LockChecker.isLocked(runAppletLockName)) {
				Log.info("Found that run applet is still around so making callback func: " + name + " args: " + Arrays.toString(args));
				new LaunchPageCaller().call(name, args);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public void exit(boolean deleteRecording)
	{
		if (deleteRecording)
			RecordingRegistry.markDeleteOnExit(captureId);
		CloseManager.requestClose();
	}
}
