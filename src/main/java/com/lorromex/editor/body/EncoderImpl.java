/*
 * Side panel encoder that runs an export applet on its own thread. setProperties replaces the
 * property map. start picks the output path, may reuse an earlier output file, maps
 * encode-prefixed keys onto export parameters and launches the thread, whose progress comes back
 * through EncoderCallback. cancel and pause act on the body's shared cancel flag, its thread and
 * the hotkey pause state.
 */
package com.lorromex.editor.body;

import com.lorromex.NextSectionHotKeyAction;
import com.lorromex.SidePanel;
import com.lorromex.capture.EncodeApplet;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.common.RecordingRegistry;
import com.lorromex.editor.AppletLoader;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.EventQueue;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

class EncoderImpl implements com.lorromex.SidePanel.Encoder
{
	Map properties;
	final SidePanelApplication app;

	EncoderImpl(SidePanelApplication app)
	{
		this.app = app;
		this.properties = new HashMap();
	}

	@Override
	public void setProperties(Map map)
	{
		properties.clear();
		properties.putAll(map);
	}

	@Override
	public void start(SidePanel.Encoder.Listener listener)
	{
		try {
			Log.info("==== Got encode start from side panel.");
			NextSectionHotKeyAction.setPaused(false);
			// Cleared for each run, so errors are reported unless cancel is called during this
			// run.
			app.body.cancelled = false;
			AppletParams appletParams = new AppletParams(new EditorDisplayProperties(app.body.params));
			// The default path is the recording folder plus captureId plus .encode. plus the
			// lowercased type. The type comes from encodeFileType, then exportFileType, then mp4,
			// so id abc with type MP4 gives abc.encode.mp4 in that folder.
			if (!properties.containsKey("encodeFilePath")) {
				String fileType = (String) properties.get("encodeFileType");
				if (fileType == null)
					fileType = appletParams.getParameter(AppletParamNames.exportFileType);
				if (fileType == null)
					fileType = "mp4";
				properties.put("encodeFilePath", RecordingRegistry.get(app.captureId).folder() + app.captureId + ".encode." + fileType.toLowerCase());
			}
			// Reuse happens only when encodeReusePrevious is true (any case) and the file exists.
			// The done report is then posted to the event queue and no thread starts.
			if (properties.containsKey("encodeReusePrevious") && ((String) properties.get("encodeReusePrevious")).equalsIgnoreCase("true")) {
				String fileName = (String) properties.get("encodeFilePath");
				File fl = new File(fileName);
				if (fl.exists()) {
					Log.info("Previous file found and told to use it so we'll skip encoding.");
					EventQueue.invokeLater(new EncodeDoneTask(this, listener, fl));
					return;
				}
			}
			for (Object keyObj: properties.entrySet()) {
				try {
					Map.Entry entry = (Map.Entry) keyObj;
					String key = (String) entry.getKey();
					// For example encodeFilePath becomes exportFilePath. A key that is not a
					// parameter name, or a value that is not a string, only logs a warning.
					if (key.startsWith("encode"))
						key = key.replaceFirst("encode", "export");
					AppletParamNames paramName = AppletParamNames.valueOf(key);
					appletParams.setParameter(paramName, (String) entry.getValue());
				} catch (Exception e) {
					Log.warn("Failed to set encoder property: " + (String) ((Map.Entry) keyObj).getKey());
				}
			}
			// Set after the loop, so no property can override the export switch.
			appletParams.setParameter(AppletParamNames.doExport, AppletParamNames.doExport.name());
			AppletLoader exporter = new AppletLoader(appletParams, EncodeApplet.class, new EncoderCallback(this, listener));
			// Stored on the body so cancel, refresh and EncoderCallback can interrupt it.
			app.body.encoderThread = new Thread( new AppletRunner(this, exporter) );
			app.body.encoderThread.start();
		} catch (Exception e) {
			Log.error("Error trying to start encode.", e);
			EventQueue.invokeLater(new EncodeErrorTask(this, listener));
		}
	}

	@Override
	public void pause(boolean value)
	{
		NextSectionHotKeyAction.setPaused(value);
	}

	@Override
	public void cancel()
	{
		Log.info("==== Got encode cancel from side panel.");
		NextSectionHotKeyAction.setPaused(false);
		// Set before the interrupt so EncoderCallback suppresses the error report that follows.
		app.body.cancelled = true;
		if (app.body.encoderThread != null)
			app.body.encoderThread.interrupt();
	}
}
