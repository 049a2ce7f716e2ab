/*
 * Starts recorder or playback work from applet parameters and later calls from the page.
 * Parameters are read once in init. Jobs then run one at a time on the base class's task thread,
 * and controller work is queued to the event thread. The capture id is fixed for the applet's
 * life. After the first open of the recorder, each later open continues the same recording. The
 * setters update the stored value and also the live controller when one exists.
 */
package com.lorromex.capture;

import com.lorromex.MediaInfo;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.display.RecorderState;
import com.lorromex.display.ScreencastFrameDisplayProperties;

import java.awt.EventQueue;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The recorder applet. With doCapture it opens the recorder's screen for the capture id; with
 * doPlayback it plays the id's recording inside itself. The parameters' values name the events it
 * reports back.
 */
public class CaptureApplet extends BaseApplet {

    /**
     * Recording id shared by capture and playback. It defaults to "default" when the parameter is
     * absent.
     */
    String captureId;
    /**
     * Event name passed to the recorder's host. When it is non-null, the recorder opens on start.
     */
    String doCapture;
    String doPlayback;
    /**
     * Starts from the continueOk parameter. openRecorder forces it to true, so a second doCapture
     * continues rather than replaces the recording.
     */
    boolean append;
    String recordHotKey;
    String annotateHotKey;
    int maxCaptureSec;
    /**
     * Insertion-ordered, so skin properties are applied in parameter order. A later duplicate key
     * overwrites the earlier one.
     */
    final Map<String, String> skin = new LinkedHashMap<String, String>();
    /**
     * Host of the most recent recorder, or null before the first open. The setters below only
     * reach a controller through it.
     */
    CaptureHost host;
    PlaybackController playback;

    @Override
    protected String getAppletName() {
        return "CaptureApplet";
    }

    @Override
    protected void readParameters() {
        captureId = m_paramHelper.getString(AppletParamNames.captureId, "default");
        doCapture = m_paramHelper.getString(AppletParamNames.doCapture);
        doPlayback = m_paramHelper.getString(AppletParamNames.doPlayback);
        append = m_paramHelper.getBoolean(AppletParamNames.continueOk, false);
        recordHotKey = m_paramHelper.getString(AppletParamNames.toggleRecordHotKey);
        annotateHotKey = m_paramHelper.getString(AppletParamNames.toggleAnnotateHotKey);
        maxCaptureSec = m_paramHelper.getInt(AppletParamNames.maxCaptureSec, 0);
        String value;
        // Reads skin0, skin1 and so on, and stops at the first missing index, so a gap hides every
        // later entry. A value like "bg=#fff" gives key "bg" and value "#fff". A value with no '='
        // or a leading '=' is skipped.
        for (int i = 0; (value = getParameter("skin" + i)) != null; i++) {
            int eq = value.indexOf('=');
            if (eq > 0)
                skin.put(value.substring(0, eq), value.substring(eq + 1));
        }
        Log.info("Capture id: " + captureId + " (doCapture: " + doCapture + ", doPlayback: " + doPlayback
                + ", continue: " + append + ")");
    }

    @Override
    protected void autoStart() {
        // doCapture wins when both doCapture and doPlayback are given.
        if (doCapture != null)
            sendCommand(AppletParamNames.doCapture.name());
        else if (doPlayback != null)
            m_taskExecutor.add(this::startPlayback);
    }

    ScreencastFrameDisplayProperties newProperties() {
        // Each screen gets a fresh property set built from the current skin map, so later
        // setProperty calls reach screens opened afterwards.
        ScreencastFrameDisplayProperties prefs = new ScreencastFrameDisplayProperties();
        for (Map.Entry<String, String> entry : skin.entrySet())
            prefs.setProperty(entry.getKey(), entry.getValue());
        return prefs;
    }

    /**
     * Runs on the task thread. Loading failures are reported to the page as "error" with the
     * message, and a null message is sent as the text "null".
     */
    void startPlayback() {
        CaptureHost player = new CaptureHost(this, doPlayback);
        try {
            MediaInfo info = new MediaInfo(captureId);
            playback = new PlaybackController(captureId, captureId, info, this, newProperties(), 0L, false, true, player);
            player.report("showing");
        } catch (Exception e) {
            Log.error("Failed to load recording for playback: " + captureId, e);
            player.report("error", String.valueOf(e.getMessage()));
        }
    }

    /** "doCapture" opens the recorder's screen; after the first one, recording goes on where it ended. */
    public void sendCommand(String command) {
        // Every command except doCapture is logged and ignored.
        if (!AppletParamNames.doCapture.name().equals(command)) {
            Log.warn("Unknown command: " + command);
            return;
        }
        m_taskExecutor.add(this::openRecorder);
    }

    void openRecorder() {
        // Runs on the task thread. The controller's open is queued to the event thread because it
        // builds the recorder's screen.
        RecorderState.setActive(false);
        // The page-supplied event name is used when given, and the command name otherwise.
        CaptureHost recorder = new CaptureHost(this, doCapture != null ? doCapture : AppletParamNames.doCapture.name());
        recorder.controller = new CaptureController(recorder, captureId, append, new CaptureOptions(), newProperties(),
                maxCaptureSec, recordHotKey, annotateHotKey);
        host = recorder;
        append = true;
        EventQueue.invokeLater(recorder.controller::open);
    }

    public void setPaused(boolean paused) {
        if (host != null)
            EventQueue.invokeLater(() -> host.controller.pause(paused));
    }

    public void setRecordHotKey(String key) {
        recordHotKey = key;
        if (host != null)
            EventQueue.invokeLater(() -> host.controller.setHotKeys(recordHotKey, annotateHotKey));
    }

    public void setAnnotateHotKey(String key) {
        annotateHotKey = key;
        if (host != null)
            EventQueue.invokeLater(() -> host.controller.setHotKeys(recordHotKey, annotateHotKey));
    }

    public void setMaxCaptureSeconds(int seconds) {
        maxCaptureSec = seconds;
        // The capture thread reads the limit once when a take starts, so a change applies from the
        // next take.
        if (host != null)
            host.controller.maxCaptureSec = seconds;
    }

    /** A skin property for the recorder's screens from now on. */
    public void setProperty(String key, String value) {
        skin.put(key, value);
        // Written straight into the live controller's properties, not queued to the event thread.
        if (host != null)
            host.controller.displayState.setProperty(key, value);
    }

    /** Leaving the applet closes the recorder's screen (finishing its recording) and stops a playback. */
    @Override
    public void stop() {
        if (host != null) {
            CaptureController controller = host.controller;
            // close must run on the event thread. It runs directly when already there and is
            // queued otherwise.
            if (EventQueue.isDispatchThread())
                controller.close();
            else
                EventQueue.invokeLater(controller::close);
        }
        // Playback is stopped only when its image container exists.
        if (playback != null && playback.getImageContainer() != null)
            playback.stopPlayback();
    }
}
