/*
 * Recording facts for the side panel. The recording data is read once at construction, while the
 * audio and webcam checks run on every call.
 */
package com.lorromex.editor.body;

import com.lorromex.BaseWindow;
import com.lorromex.PromptHandler;
import com.lorromex.RecordingData;
import com.lorromex.SidePanel;

import java.awt.Dimension;

class RecordingInfoImpl implements SidePanel.RecordingInfo
{
	RecordingData recordingData;
	final SidePanelApplication app;

	RecordingInfoImpl(SidePanelApplication app)
	{
		this.app = app;
		recordingData = BaseWindow.readRecording(app.captureId);
	}

	@Override
	public Dimension getSize()
	{
		return recordingData.size;
	}

	@Override
	public long getDurationMS()
	{
		// With audio, the duration comes from the audio track rather than from the stored
		// recording duration.
		if (hasAudio())
			return PromptHandler.audioDurationMs(app.captureId);
		return recordingData.durationMs;
	}

	@Override
	public boolean hasAudio()
	{
		return PromptHandler.hasAudioTrack(app.captureId);
	}

	@Override
	public boolean hasWebCam()
	{
		return BaseWindow.webCamExists(app.captureId + ".wc");
	}
}
