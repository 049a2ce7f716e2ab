package com.lorromex;

import java.awt.Dimension;
import java.io.File;
import java.io.Serializable;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A panel shown beside the player, loaded by class name; the editor hands it its services.
 */
public interface SidePanel
{
    JComponent create(Application app);

    void destroy();

    /** The program's services for one recording. */
    interface Application
    {
        Logger getLogger();

        RecordingInfo getRecordingInfo();

        Encoder getEncoder();

        State getState();

        String getProperty(String key);

        void setDeleteRecordingOnExit(boolean value);

        boolean callJavaScriptOnLaunchPage(String name, String... args);

        void exit(boolean deleteRecording);
    }

    interface Logger
    {
        void info(String msg);

        void error(String msg, Throwable t);
    }

    /** Facts of the recording. */
    interface RecordingInfo
    {
        Dimension getSize();

        long getDurationMS();

        boolean hasAudio();

        boolean hasWebCam();
    }

    /** Exports the recording to a video file. */
    interface Encoder
    {
        void setProperties(Map properties);

        void start(Listener listener);

        void pause(boolean value);

        void cancel();

        interface Listener
        {
            void done(File file);

            void error();

            void progress(int percent);
        }
    }

    /** Values kept across starts. */
    interface State
    {
        void setValue(String key, Serializable value);

        Object getValue(String key);

        void clearValue(String key);
    }
}
