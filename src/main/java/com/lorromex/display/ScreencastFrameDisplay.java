package com.lorromex.display;

import com.lorromex.capture.AudioCapture;
import com.lorromex.capture.CaptureConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JWindow;

/**
 * The recorder's windows: the capture rectangle, the control bar under it and, while paused, a
 * window over the rectangle that shows recorded frames. The skin's state follows the recording.
 */
public class ScreencastFrameDisplay
{
    public enum State { setup, capture, pause, play }

    /** The skin variant while something out of the ordinary runs. */
    public enum Exceptional { annotating }

    final ScreencastFrameDisplayProperties prefs;
    final CaptureConfig config;
    final AudioCapture audio;
    final RecordingState recording;
    MainFrame owner;
    CaptureFrame captureFrame;
    ControlFrame controlFrame;
    JWindow imageWindow;

    public ScreencastFrameDisplay(ScreencastFrameDisplayProperties prefs, CaptureConfig config, AudioCapture audio,
            RecordingState recording)
    {
        this.prefs = prefs;
        this.config = config;
        this.audio = audio;
        this.recording = recording;
    }

    /**
     * Builds the windows in the setup state, the rectangle where it was last, or of the given size
     * when a recording of that size is continued.
     */
    public void open(long position, long duration, Dimension size)
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = config.getCaptureRect();
        if (size != null && !size.equals(rect.getSize()))
            rect = new Rectangle(Math.max(0, Math.min(rect.x, screen.width - size.width)),
                    Math.max(0, Math.min(rect.y, screen.height - size.height)), size.width, size.height);
        prefs.setStateAndVariant(State.setup, null);
        owner = new MainFrame();
        captureFrame = new CaptureFrame(owner, prefs, rect, size == null, null);
        controlFrame = new ControlFrame("controlframe", owner, captureFrame, audio, config, null, prefs, position,
                position, duration, screen, recording);
        imageWindow = new JWindow(owner);
        imageWindow.setAlwaysOnTop(true);
        imageWindow.getContentPane().setLayout(new BorderLayout());
        controlFrame.showAudioStartTip();
    }

    /** Closes the control bar, which releases the recording. */
    public void close()
    {
        if (controlFrame != null)
            controlFrame.closeSafely();
    }

    /** Takes every window away. */
    public void dispose()
    {
        if (controlFrame != null && controlFrame.window != null)
            controlFrame.window.dispose();
        if (controlFrame != null)
            controlFrame.layoutHelper.close();
        if (captureFrame != null)
            captureFrame.dispose();
        if (imageWindow != null)
            imageWindow.dispose();
        if (owner != null)
            owner.dispose();
    }

    public ControlFrame getControlFrame()
    {
        return controlFrame;
    }

    public CaptureFrame getCaptureFrame()
    {
        return captureFrame;
    }

    /** The area to record: the whole screen when fullScreen, else the rectangle. */
    public Rectangle getCaptureRect(boolean fullScreen)
    {
        return fullScreen ? new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()) : captureFrame.getCaptureRect();
    }

    public TargetDataLine getMicLine()
    {
        return controlFrame.micLine;
    }

    public TargetDataLine getInternalLine()
    {
        return controlFrame.internalLine;
    }

    /** Where the webcam picture is on screen, or null without a webcam window. */
    public Point getWebCamLocation()
    {
        return controlFrame.webCamWindow != null ? controlFrame.webCamWindow.getOverlayLocation() : null;
    }

    /**
     * Sets the skin state on the event thread; the bar rebuilds its items for it, slides to the
     * corner for the capture and comes back under the rectangle otherwise.
     */
    public void setState(State state)
    {
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(() -> setState(state));
            return;
        }
        prefs.setStateAndVariant(state, prefs.getVariant());
        if (state != State.capture && controlFrame.window != null)
            controlFrame.repositionWindow();
    }

    public void setAnnotating(boolean annotating)
    {
        prefs.setStateAndVariant(prefs.getState(), annotating ? Exceptional.annotating : null);
    }

    /** Shows the component over the capture area. */
    public void addContainer(Component container, Rectangle area)
    {
        imageWindow.getContentPane().add(container, BorderLayout.CENTER);
        imageWindow.setBounds(area);
        imageWindow.validate();
        imageWindow.setVisible(true);
    }

    public void removeContainer(Component container)
    {
        imageWindow.getContentPane().remove(container);
        if (imageWindow.getContentPane().getComponentCount() == 0)
            imageWindow.setVisible(false);
    }
}
