/*
 * Runs at most one capture session through static state. start builds applet parameters from the
 * settings, the capture source and the caller's options, then loads "CaptureApplet" in an
 * AppletLoader. stopOrContinue either reopens the recorder options and restarts capture in the
 * same applet, or destroys the session. setSettings must run before start or stopOrContinue,
 * because both pass the settings field on; EditorController.init calls it. The listener field
 * holds the CaptureStartListener, which unregisters itself once capture reports "starting".
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.CaptureOptions;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.CaptureSettings;
import com.lorromex.display.RecorderSettings;
import com.lorromex.display.RecorderState;

import java.util.Iterator;
import java.util.Map;

public class CaptureManager {
  private static AppletLoader session;
  private static String sessionId;
  static EditorEventListener listener;

  private static EditorDisplayProperties settings;
  /**
   * Replaceable source of capture options; start reads it and CaptureStartListener resets it.
   */
  static CaptureFactory factory = new CaptureComponentFactory();
  public static void setSettings(EditorDisplayProperties settings) {
    CaptureManager.settings = settings;
  }
  public static String newSessionId() {
    return newSessionId(EditorSettingsHolder.getCaptureSettings());
  }
  private static long lastSessionTime = System.currentTimeMillis();
  /**
   * Synchronized on the class, so concurrent callers cannot get the same id. The id is stored
   * together with the given settings before it is returned.
   */
  public synchronized static String newSessionId(CaptureSettings settings) {
    // preserve uniqueness.
    long now = System.currentTimeMillis();
    // Example: lastSessionTime is 1000 and the clock still reads 1000, so the id is "1001". The
    // next call in that same millisecond gets "1002".
    if(lastSessionTime >= now) {
      now = lastSessionTime + 1;
    }
    lastSessionTime = now;
    String sessionId = String.valueOf(now);
    CaptureSettings.save(sessionId, settings);
    return sessionId;
  }

  /**
   * A null sessionId gets a fresh one. When a session already exists, no new one is built and the
   * running applet is paused.
   */
  public static void start(String sessionId, Map<AppletParamNames, String> options, boolean overrideMaxCapture) {
    if(sessionId == null) {
      sessionId = newSessionId();
    }
    if(session == null) {
      CaptureManager.sessionId = sessionId;
      // Clears the recorder flag, so that CaptureEventHandler and stopOrContinue treat the new
      // session as not in recorder mode until it is set again.
      RecorderState.setActive(false);
      CaptureOptions source = factory.getCaptureSource();

      // Registered before the applet starts, so that the "starting" event reaches it.
      listener = new CaptureStartListener();
      EditorListeners.addListener(listener);
      AppletParams script = new AppletParams(new EditorDisplayProperties(settings));
      script.removeParameter(AppletParamNames.doPlayback);
      script.setParameter(AppletParamNames.captureId, CaptureManager.sessionId);
      script.setParameter(AppletParamNames.doCapture, "doCapture");
      if(source.getRecordHotKey() != null) {
        // A hot key starting with "!" removes the parameter; any other value sets it.
        if(source.getRecordHotKey().startsWith("!")) {
          script.removeParameter(AppletParamNames.toggleRecordHotKey);
        } else {
          script.setParameter(AppletParamNames.toggleRecordHotKey, source.getRecordHotKey());
        }
      }
      if(source.getAnnotateHotKey() != null) {
        if(source.getAnnotateHotKey().startsWith("!")) {
          script.removeParameter(AppletParamNames.toggleAnnotateHotKey);
        } else {
          script.setParameter(AppletParamNames.toggleAnnotateHotKey, source.getAnnotateHotKey());
        }
      }
      // Minutes become seconds, for example 5 gives "300". A limit of 0 or less, or an override,
      // leaves the parameter unset.
      if(source.getMaxMinutes() > 0 && !overrideMaxCapture) {
        script.setParameter(AppletParamNames.maxCaptureSec, String.valueOf(source.getMaxMinutes() * 60));
      }
      // Give script higher priority than local recorder options
      for(Iterator<Map.Entry<AppletParamNames, String>> i = options.entrySet().iterator(); i.hasNext();) {
        Map.Entry<AppletParamNames, String> e = i.next();
        script.setParameter(e.getKey(), e.getValue());
      }
      script.addSkin("som.*.recorder.location", getRecorderLocation());

      session = new AppletLoader(script, "CaptureApplet");
      session.start();
    } else {
      ((CaptureApplet)session.getApplet()).setPaused(true);
    }
  }
  public static void pause() {
    if(!isRunning()) {
      return;
    }
    ((CaptureApplet)session.getApplet()).setPaused(true);
  }
  public static boolean isRunning() {
    return session != null;
  }
  public static String getSessionId() {
    return sessionId;
  }
  /**
   * Returns false when the recorder is active: it shows the options dialog, pushes the new hot
   * keys, limit and location to the applet, and sends doCapture again. Otherwise it destroys the
   * session and returns true.
   */
  public static boolean stopOrContinue() {
    if(RecorderState.isActive()) {
      String recorderId = "recorderoptions";
      CaptureConfig options = new CaptureOptions();
      RecorderSettings rs = new RecorderSettings(options, recorderId, settings);
      rs.showDialog();
      CaptureApplet applet = (CaptureApplet)session.getApplet();
      // As in start, a "!" prefix disables the hot key, here by passing an empty string.
      applet.setRecordHotKey(options.getRecordHotKey().startsWith("!") ? "" : options.getRecordHotKey());
      applet.setAnnotateHotKey(options.getAnnotateHotKey().startsWith("!") ? "" : options.getAnnotateHotKey());
      // No limit becomes 99999999 seconds; for example 10 minutes becomes 600.
      applet.setMaxCaptureSeconds(options.getMaxMinutes() > 0 ? options.getMaxMinutes() * 60 : 99999999);
      applet.setProperty("som.*.recorder.location", getRecorderLocation());
      applet.sendCommand("doCapture");
      return false;
    }
    session.destroy();
    session = null;
    return true;
  }

  private static String getRecorderLocation() {
    String name = EditorSettingsHolder.getProfileName();
    // A profile name longer than 20 characters is cut to its first 17 characters plus "...", which
    // is 20 characters in total. The default "Default" stays unchanged.
    if(name.length() > 20) {
      name = name.substring(0, 17) + "...";
    }
    return name;
  }
}
