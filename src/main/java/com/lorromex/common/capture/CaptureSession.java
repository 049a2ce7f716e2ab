/*
 * Declares a capture session that is started with a relative output path, a start time, screen
 * bounds and a TimeListener, and can later be stopped.
 */
package com.lorromex.common.capture;

import com.lorromex.common.TimeListener;

import java.awt.Dimension;

public interface CaptureSession
{
    void stop();

    void start( String relativeOutputPath, long startTimeMs, Dimension screenBounds, TimeListener closer );

    void setOutputPath( String relativeOutputPath );
}
