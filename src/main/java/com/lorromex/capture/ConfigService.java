/*
 * Reads and writes the recorder's options as a Properties file named recorder.properties in the
 * folder RecordingRegistry reports. load gives an empty Properties when the file is missing or
 * unreadable, and save logs a failed write instead of throwing. Both lock the class, so a load and
 * a save never overlap.
 */
package com.lorromex.capture;

import com.lorromex.common.Log;
import com.lorromex.common.RecordingRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Keeps the recorder's options in "recorder.properties" in the recordings folder.
 */
public class ConfigService {

    /** How the webcam was used at the end of the last recorder run. */
    public enum LastWebCamState { None, WebCam, WebCamOnly }

    /**
     * The folder is looked up anew on every call rather than cached.
     */
    private static File getFile() {
        return new File(RecordingRegistry.get(null).getDir(), "recorder.properties");
    }

    static synchronized Properties load() {
        Properties props = new Properties();
        File file = getFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Log.error("Failed to read recorder options: " + file, e);
            }
        }
        return props;
    }

    static synchronized void save(Properties props) {
        File file = getFile();
        // A missing folder is created first; if that fails, the stream's IOException reports it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, "recorder options");
        } catch (IOException e) {
            Log.error("Failed to save recorder options: " + file, e);
        }
    }
}
