/*
 * Drives the dialog's test button through three states, told apart only by the button's current
 * text. Label 0 starts recording, label 1 stops it and runs a RecordingStopTask on a new thread,
 * and any other text stops playback and returns to label 0. Chunks collect in recordedBuffers
 * through an AudioChunkCollector installed as the dialog's m_recordedCallBack.
 */
package com.lorromex.capture;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

class RecordPlaybackListener implements ActionListener{

    /**
     * Cleared when a new recording starts, so each test holds only its own audio.
     */
    List<byte[]> recordedBuffers;
    /**
     * Reset to false before the stop task starts and set true when the user stops playback.
     */
    boolean playbackStopped;
    final MicSetup setup;
    
    RecordPlaybackListener(MicSetup micSetup)
    {
    	setup = micSetup;
        recordedBuffers = new ArrayList<byte[]>();
        playbackStopped = false;
    } 

	public void actionPerformed(ActionEvent e) {
        // Because the states are found by comparing text, the labels must be distinct; if label 0
        // equals label 1, the stop branch is never reached.
        if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[0]))
        {
            Log.info("Recording Starting");
            // Auto-adjust stays disabled for the whole record and playback cycle and is enabled
            // again only in the final branch.
            setup.autoAdjustVolumeButton.setEnabled(false);
            recordedBuffers.clear();
            setup.m_recordedCallBack = new AudioChunkCollector(this);
            FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[1]);
            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[1]);
            return;
        }
        if (setup.recordAndPlaybackButton.getText().equals(setup.m_recordButtonLabels[1]))
        {
            Log.info("Recording Stopping");
            // Clearing the sink before the stop task starts means the collector is no longer
            // installed when that task runs.
            setup.m_recordedCallBack = null;
            playbackStopped = false;
            (new Thread(new RecordingStopTask(this))).start();
            FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[2]);
            setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[2]);
            return;
        }
        Log.info("Stopping playback");
        playbackStopped = true;
        // The line may still be null if nothing assigned one; stop plus flush drops any queued
        // audio.
        if (setup.m_sourceDataLine != null)
        {
            setup.m_sourceDataLine.stop();
            setup.m_sourceDataLine.flush();
        }
        setup.autoAdjustVolumeButton.setEnabled(true);
        FormUtils.setHtml(setup.testDescription, setup.m_recordDescriptionHtmls[0]);
        setup.recordAndPlaybackButton.setText(setup.m_recordButtonLabels[0]);
        return;	
	} 
}
