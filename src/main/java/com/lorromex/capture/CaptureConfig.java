package com.lorromex.capture;

import com.lorromex.capture.ConfigService.LastWebCamState;
import com.lorromex.common.CaptureDefaults;
import com.lorromex.common.CaptureSettings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

/**
 * The recorder's options: audio sources, capture area and webcam (kept by ConfigService), and hot
 * keys, time limit and frame rate (kept in the CaptureSettings profile). save() keeps the changes.
 */
public abstract class CaptureConfig {

    private final Properties props = ConfigService.load();
    private final CaptureSettings settings = CaptureDefaults.getDefaults();
    private String defaultMic;
    private boolean defaultMicLooked;

    public void save() {
        ConfigService.save(props);
        settings.saveProfile();
    }

    private int[] getInts(String key) {
        String value = props.getProperty(key);
        if (value == null)
            return null;
        String[] parts = value.split(",");
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            ints[i] = Integer.parseInt(parts[i].trim());
        return ints;
    }

    private void set(String key, Object value) {
        if (value == null)
            props.remove(key);
        else
            props.setProperty(key, String.valueOf(value));
    }

    /** The microphone's name, the default one while none is kept; null or "NONE" means no microphone. */
    public String getMicName() {
        String mic = props.getProperty("mic");
        if (mic != null)
            return mic;
        if (!defaultMicLooked) {
            defaultMic = new AudioCapture().getDefaultMic();
            defaultMicLooked = true;
        }
        return defaultMic;
    }

    public void setMicName(String name) {
        set("mic", name);
    }

    public boolean isInternalAudio() {
        return Boolean.parseBoolean(props.getProperty("internalAudio"));
    }

    public void setInternalAudio(boolean on) {
        set("internalAudio", on);
    }

    /** The last capture rectangle on screen; 640x480 in the middle of the screen when none was kept. */
    public Rectangle getCaptureRect() {
        int[] r = getInts("captureRect");
        if (r != null && r.length >= 4)
            return new Rectangle(r[0], r[1], r[2], r[3]);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Rectangle((screen.width - 640) / 2, (screen.height - 480) / 2, 640, 480);
    }

    public void setCaptureRect(Rectangle r) {
        set("captureRect", r == null ? null : r.x + "," + r.y + "," + r.width + "," + r.height);
    }

    public LastWebCamState getLastWebCamState() {
        return LastWebCamState.valueOf(props.getProperty("webCamState", LastWebCamState.None.name()));
    }

    public void setLastWebCamState(LastWebCamState state) {
        set("webCamState", state);
    }

    /** True when the control bar goes above the capture area rather than below it. */
    public boolean isControlsAbove() {
        return Boolean.parseBoolean(props.getProperty("controlsAbove"));
    }

    public int getFps(int def) {
        return settings.getFrameRate() > 0 ? settings.getFrameRate() : def;
    }

    public void setFps(int fps) {
        settings.setFrameRate(fps);
    }

    public Point getWebCamLocation() {
        int[] p = getInts("webCamLocation");
        return p == null || p.length < 2 ? null : new Point(p[0], p[1]);
    }

    public void setWebCamLocation(Point p) {
        set("webCamLocation", p == null ? null : p.x + "," + p.y);
    }

    public Dimension getWebCamSize(Dimension def) {
        int[] d = getInts("webCamSize");
        return d == null || d.length < 2 ? def : new Dimension(d[0], d[1]);
    }

    public void setWebCamSize(Dimension d) {
        set("webCamSize", d == null ? null : d.width + "," + d.height);
    }

    /** Hot keys in HotKeyFormatter's stored form; a leading "!" marks a key that is turned off. */
    public String getRecordHotKey() {
        return settings.getRecordHotKey() != null ? settings.getRecordHotKey() : "SHIFT-CTRL-ALT-P";
    }

    public void setRecordHotKey(String key) {
        settings.setRecordHotKey(key);
    }

    public String getAnnotateHotKey() {
        return settings.getAnnotateHotKey() != null ? settings.getAnnotateHotKey() : "SHIFT-CTRL-ALT-A";
    }

    public void setAnnotateHotKey(String key) {
        settings.setAnnotateHotKey(key);
    }

    public String getNextSectionHotKey() {
        return settings.getNextSectionHotKey() != null ? settings.getNextSectionHotKey() : "SHIFT-CTRL-ALT-N";
    }

    public void setNextSectionHotKey(String key) {
        settings.setNextSectionHotKey(key);
    }

    /** The longest recording in minutes; 0 means no limit. */
    public int getMaxMinutes() {
        return settings.getMaxMinutes();
    }

    public void setMaxMinutes(int minutes) {
        settings.setMaxMinutes(minutes);
    }
}
