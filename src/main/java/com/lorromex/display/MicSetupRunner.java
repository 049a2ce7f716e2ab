/*
 * Runs the microphone setup dialog. It reads the dialog's texts from preferences under the context
 * prefix, stops the level monitor, closes the mic line and hides the capture frame if it is shown.
 * It then builds MicSetup on the event thread and shows it centred on the capture rectangle. The
 * restore steps follow setVisible(true) on the same thread: the capture frame is shown again if it
 * was shown, and the mic line is reopened with a new monitor. starter.micSetup refers to the
 * dialog only while it is being created and shown.
 */
package com.lorromex.display;

import com.lorromex.capture.MicMonitor;
import com.lorromex.capture.MicSetup;
import com.lorromex.common.Log;

import java.awt.EventQueue;

class MicSetupRunner implements Runnable {
    final MicVolumeStarter starter;
    MicSetupRunner(MicVolumeStarter starter) {
        this.starter = starter;
    }
    public void run() {
        // initialize strings
        String buttonAdjust = starter.recorder.prefs.getValue(starter.context.getPrefix(),
            "button.adjust");
        // The order is positional and passed unchanged to MicSetup: start, adjusting, done, too
        // low, too high, disabled. Only the disabled text has a built-in fallback, through
        // resolveValue.
        String[] descs = {
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "level.desc.start"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "level.desc.adjusting"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "level.desc.done"), starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "level.desc.toolow"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "level.desc.toohigh"),
            starter.recorder.prefs.resolveValue(starter.context.getPrefix(),
                "level.desc.disabled",
                "<b style=\"color:red;\">This mic doesn't support volume control</b><br>" +
                "To set the recording volume for this mic use the system controls or choose a different mic.  You can still test the record/playback below."),};
        // Button labels in order: record test, play test, stop test.
        String[] buttons = {
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "button.test.rec"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "button.test.play"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "button.test.stop"),};
        // Test descriptions in order: start, recording, playing.
        String[] testDescs = {
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "test.desc.start"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "test.desc.recording"),
            starter.recorder.prefs.getValue(starter.context.getPrefix(),
                "test.desc.playing"),};

        // The monitor is stopped before its line is closed, and both fields are nulled so they are
        // not reused.
        if(starter.recorder.micMonitor != null) {
            starter.recorder.micMonitor.stop();
            starter.recorder.micMonitor = null;
        }
        if(starter.recorder.micLine != null) {
            starter.recorder.capture.closeLine(starter.recorder.micLine);
            starter.recorder.micLine = null;
        }
        // The frame's shown state is remembered so the restore step shows it again only if it was
        // shown before.
        boolean isVisible = starter.recorder.captureFrame.isShown();
        if(isVisible) starter.recorder.captureFrame.setShown(false);
        Log.info("Loading MicSetup (mic: " + starter.recorder.captureSettings.getMicName() + ")");
        // The dialog is centred on the capture rectangle. For example, rect x 100, width 800 and
        // dialog width 400 give x = 100 + 400 - 200 = 300.
        // Built on the event thread: laid out elsewhere, its HTML panes took racy sizes.
        try {
            // invokeAndWait blocks until the dialog is constructed, so this runner must not itself
            // run on the event thread.
            EventQueue.invokeAndWait(() -> {
        starter.micSetup = new MicSetup(starter.recorder.frame,
            starter.recorder.captureSettings.getMicName(),
            buttonAdjust, buttons, descs, testDescs, starter.recorder.capture,
            starter.recorder.captureSettings.getMicName());
            });
        } catch (Exception e) {
            // Returning here skips the steps below. The capture frame stays hidden if it was
            // shown, and no mic line or monitor is reopened.
            Log.error("Could not open MicSetup", e);
            return;
        }
        // put in the middle of the capture window
        starter.micSetup.setLocation(
            starter.recorder.captureFrame.getCaptureRect().x + starter.recorder.captureFrame.getCaptureRect().width / 2 -
                starter.micSetup.getSize().width / 2,
            starter.recorder.captureFrame.getCaptureRect().y + starter.recorder.captureFrame.getCaptureRect().height / 2 -
                starter.micSetup.getSize().height / 2);
        // Kept above other windows so the dialog stays visible over the capture frame.
        starter.micSetup.setAlwaysOnTop(true);
        starter.micSetup.setVisible(true);
        starter.micSetup = null;
        Log.info("Done with MicSetup.");
        if(isVisible) starter.recorder.captureFrame.setShown(true);
        // openLine may return null. In that case no monitor is created and micMonitor stays null.
        starter.recorder.micLine = starter.recorder.capture.openLine(starter.recorder.captureSettings.getMicName());
        if(starter.recorder.micLine != null) {
            starter.recorder.micMonitor = new MicMonitor(starter.recorder.micLine,
                starter.recorder.micSelect);
            starter.recorder.micMonitor.start();
        }
    }
}
