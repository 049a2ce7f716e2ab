/*
 * Drives one recording session for a recorder screen on three threads. The event thread opens the
 * screen and handles the bar, the hot keys and annotation. A capture thread grabs the area at the
 * frame rate and appends frames stamped on the take's timeline, captureBase plus the wall time
 * since wallStart. A preview thread replays recorded frames while paused. Each take runs
 * countdown, startTake (writers opened at position, later content cut) and stopCapture (writers
 * closed, audio trimmed, pause point stored). cancel restores what was there at open, release
 * finishes the files and reports "done" or "error" to the host.
 */
package com.lorromex.capture;

import com.lorromex.AudioSelectorBase;
import com.lorromex.ColorTracker;
import com.lorromex.FpsSelector;
import com.lorromex.FrameResult;
import com.lorromex.FrameWriter;
import com.lorromex.MediaFile;
import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.Native;
import com.lorromex.NativeMouseListener;
import com.lorromex.PlayImageContainer;
import com.lorromex.RecordingCallback;
import com.lorromex.TimedImage;
import com.lorromex.VideoStream;
import com.lorromex.capture.ConfigService.LastWebCamState;
import com.lorromex.common.CaptureStateStore;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.ImageLoader2;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.RecordState;
import com.lorromex.common.RecordingRegistry;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.TimeListener;
import com.lorromex.display.CaptureFrame;
import com.lorromex.display.ControlFrame;
import com.lorromex.display.ControlItem;
import com.lorromex.display.CountdownHost;
import com.lorromex.display.RecordingState;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.display.ScreencastFrameDisplayProperties;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * The recording engine behind one recorder screen: the countdown, the frames of the capture area
 * grabbed at the frame rate with the cursor and its clicks, pause and resume (from the end or from
 * an earlier point, which drops what follows), playback and annotation while paused, the time
 * limit, the hot keys, and finishing or deleting the recording. Events go to the host.
 */
public class CaptureController extends RecordingState implements Runnable {

    /**
     * Used before the first take, and whenever the settings give no positive frame rate.
     */
    static final int DEFAULT_FPS = 10;

    final CaptureHost host;
    final String id;
    final boolean append;
    final CaptureConfig config;
    final ScreencastFrameDisplayProperties displayState;
    final AudioCapture audio = new AudioCapture();
    final MediaFile media;
    /**
     * Guards video and webcam: stopCapture closes them under it while addWebcamFrame appends from
     * the webcam's thread.
     */
    final Object writeLock = new Object();
    ScreencastFrameDisplay screen;
    ControlFrame controlFrame;
    CaptureFrame recordBox;
    int maxCaptureSec;
    String recordHotKey;
    String annotateHotKey;

    /**
     * Read by the capture thread's loop. stopCapture clears it to end the loop.
     */
    volatile boolean capturing;
    /**
     * True from the countdown's start until startTake or cancel. It blocks a second countdown and
     * recording on top of a countdown.
     */
    volatile boolean counting;
    volatile boolean playing;
    boolean released;
    boolean failed;
    boolean captured;
    boolean fullScreen;
    int fps = DEFAULT_FPS;
    /**
     * Current time on the recording's timeline, in ms. The preview and seek move it, and each take
     * ends by setting it to the end.
     */
    volatile long position;
    /**
     * Length recorded so far. A take resumed before the end sets it back to the resume point,
     * dropping what followed.
     */
    volatile long duration;
    /**
     * Length when the recorder opened. cancel restores the recording to it, and 0 means a new
     * recording that cancel deletes.
     */
    long openedLength;
    long captureBase;
    long wallStart;
    /**
     * Frames written in the current take. stopCapture adds them to RecordState's total.
     */
    int takeFrames;
    Rectangle captureRect;
    Dimension frameSize;
    FrameWriter video;
    FrameWriter webcam;
    Thread captureThread;
    volatile boolean clicked;
    /**
     * Runs on the native hook's thread and only raises the flag. The capture loop clears it on
     * each written frame.
     */
    final NativeMouseListener clickHook = (x, y, button) -> clicked = true;
    TimeListener timeListener;
    FpsSelector fpsListener;
    AudioSelectorBase levelListener;
    CaptureStateStore stateStore;
    String webCamName;
    volatile RecordingCallback webcamCallback;
    boolean webCamUsedKept;
    Thread playThread;
    PlayImageContainer preview;
    VideoStream reader;
    VideoStream webcamReader;

    /**
     * -1 means no pause point has been taken for annotation.
     */
    long pausePos = -1L;
    /**
     * Timeline position the annotation drawing is tied to, or -1 when there is none.
     */
    long annotationMarkPos = -1L;
    boolean annotating;
    RecordingState annotationSession;
    AnnotationPlayImageContainer annotationContainer;
    MarkPositions annotationMarks;
    Window annotationWindow;
    LengthListener lengthListener;

    /** Told the recording length a capture area size allows. */
    interface LengthListener {
        void setLengthMs(long ms);
    }

    CaptureController(CaptureHost host, String id, boolean append, CaptureConfig config,
            ScreencastFrameDisplayProperties prefs, int maxCaptureSec, String recordHotKey, String annotateHotKey) {
        this.host = host;
        this.id = id;
        this.append = append;
        this.config = config;
        this.displayState = prefs;
        this.maxCaptureSec = maxCaptureSec;
        this.recordHotKey = recordHotKey;
        this.annotateHotKey = annotateHotKey;
        media = new MediaFile(id);
    }

    /** The recording length the time limit allows; the size doesn't change it. */
    static long computeLengthMs(CaptureController controller, Dimension size) {
        // Example: a 300 s limit gives 300000 ms. 0 or a negative value means no limit. The long
        // multiply keeps large limits from overflowing int.
        return controller.maxCaptureSec > 0 ? controller.maxCaptureSec * 1000L : Long.MAX_VALUE;
    }

    static void updateDisplayState(CaptureController controller, State state) {
        // The window reference only matters while annotating, so it is dropped otherwise.
        if (!controller.annotating)
            controller.annotationWindow = null;
        controller.displayState.setStateAndVariant(state,
                controller.annotating ? ScreencastFrameDisplay.Exceptional.annotating : null);
    }

    /**
     * Opens the recorder's screen (event thread); a continued recording keeps its size and length,
     * one with no readable frame starts from 0.
     */
    void open() {
        if (released)
            return;
        // Continuing reads the existing length, frame size and rate, so new takes match them. If
        // no info can be read, duration stays 0 and frameSize null, as for a new recording.
        if (append && media.file(MediaFile.VIDEO).isFile()) {
            try {
                MediaInfo info = new MediaInfo(id);
                duration = info.getDuration();
                frameSize = info.getSize();
                fps = info.getFrameRate();
            } catch (IllegalStateException e) {
                Log.error("Nothing to continue in recording " + id, e);
            }
        }
        position = openedLength = duration;
        stateStore = new CaptureStateStore(media.file(MediaFile.STATE).getPath());
        screen = new ScreencastFrameDisplay(displayState, config, audio, this);
        screen.open(position, duration, frameSize);
        controlFrame = screen.getControlFrame();
        recordBox = screen.getCaptureFrame();
        // Comes after controlFrame is set, because setHotKeys only registers keys once the bar
        // exists.
        setHotKeys(recordHotKey, annotateHotKey);
        host.report("showing");
    }

    /** Closes the screen, which finishes the recording. */
    void close() {
        if (released)
            return;
        // Without a screen and bar, nothing would lead to release, so it is called directly.
        if (screen != null && controlFrame != null)
            screen.close();
        else
            release();
    }

    void setHotKeys(String record, String annotate) {
        recordHotKey = record;
        annotateHotKey = annotate;
        // Before open, or after release, the keys are only stored.
        if (controlFrame != null && !released)
            Native.setHotKeys(new HotKeyHandler(this), record, annotate);
    }

    /** A hot key (event thread): the record key records or pauses, the annotate key toggles annotating. */
    void onHotKey(String key) {
        if (released)
            return;
        if (key.equals(recordHotKey)) {
            if (capturing) {
                // The bar's trigger is tried first. When it reports false, the controller pauses
                // or records itself.
                if (!controlFrame.triggerPause())
                    pause(true);
            } else if (!counting && !controlFrame.triggerRecord()) {
                record(null, null, null);
            }
        } else if (key.equals(annotateHotKey)) {
            finishSelection();
        }
    }

    @Override
    public void record(TimeListener time, FpsSelector fps, AudioSelectorBase level) {
        // Null arguments keep the listeners from an earlier call, which lets hot keys and resume
        // call record(null, null, null).
        if (time != null)
            timeListener = time;
        if (fps != null)
            fpsListener = fps;
        if (level != null)
            levelListener = level;
        // Acts as a toggle: a running take pauses. Otherwise a countdown starts unless one is
        // running or the controller is released.
        if (capturing)
            pause(true);
        else if (!counting && !released)
            startCountdown();
    }

    void startCountdown() {
        // The preview is stopped and hidden before the countdown so neither keeps drawing during
        // it.
        stopPlayback();
        hidePreview();
        if (annotating) {
            annotationMarkPos = -1L; // recording on keeps the drawing for what follows
            new ResumeCleanupTask(this).run();
        }
        counting = true;
        host.report("starting");
        captureRect = screen.getCaptureRect(fullScreen);
        // WebCamOnly records the camera alone: the area of its window
        if (controlFrame.isWebCamOnly() && controlFrame.getWebCamWindow() != null)
            captureRect = new Rectangle(controlFrame.getWebCamWindow().getOverlayLocation(), controlFrame.getWebCamWindow().getOverlaySize());
        // A continued recording forces the earlier frame size on the area, so every frame of the
        // recording has one size.
        if (frameSize != null)
            captureRect.setSize(frameSize);
        // No countdown hint is shown when there is no record hot key.
        String markup = recordHotKey == null || recordHotKey.isEmpty() ? null
                : displayState.getFormattedText("countdown.markup", HotKeyFormatter.format(recordHotKey));
        CountdownHost.start(displayState, captureRect, displayState.getFormattedText("countdown.top"),
                displayState.getFormattedText("countdown.bottom"), markup, this::beginCapture);
    }

    /** After the countdown (its thread): the take starts on the event thread. */
    void beginCapture() {
        try {
            // Blocks the countdown's thread until startTake has run on the event thread.
            EventQueue.invokeAndWait(this::startTake);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * The bar's total: the limit, or the length so far when there is none or the limit is beyond the
     * bar's clock (the editor asks for 99999999 s when the settings say no limit).
     */
    long shownTotal(long length) {
        // Example: 600 s gives 600000. 99999999 s gives 99999999000, above Integer.MAX_VALUE
        // (2147483647), so the length so far is shown, at least 1.
        return maxCaptureSec > 0 && maxCaptureSec * 1000L <= Integer.MAX_VALUE ? maxCaptureSec * 1000L : Math.max(1, length);
    }

    /** The writers open at the position (dropping what follows it) and the grabbing starts. */
    void startTake() {
        // A cancel or release during the countdown clears counting or sets released, so the take
        // never starts.
        if (!counting || released)
            return;
        counting = false;
        controlFrame.setDuration(shownTotal(position));
        screen.setState(State.capture);
        // At least 1, so the capture interval 1000 / fps can't divide by zero.
        fps = Math.max(1, config.getFps(DEFAULT_FPS));
        if (frameSize == null)
            frameSize = captureRect.getSize();
        try {
            video = media.openVideo(position);
            // Resuming before the end cuts the other tracks at position as well. Marks after
            // position + 1 go, which keeps an annotation drawn at the end (its mark sits at pause
            // + 1) for this take.
            if (position < duration) {
                cutTrack(MediaFile.SNAPSHOTS, position);
                cutTrack(MediaFile.WEBCAM, position);
                getMarkPositions().getMarks().removeIf(m -> m.startMS > position + 1);
                getMarkPositions().saveMarks();
                stateStore.addPauseResumePoint(position, null);
            }
        } catch (IOException e) {
            Log.error("Failed to open the recording " + id, e);
            failed = true;
            close();
            return;
        }
        // From here, now() and the capture loop stamp frames with captureBase plus the elapsed
        // wall time.
        captureBase = position;
        duration = position;
        takeFrames = 0;
        wallStart = System.currentTimeMillis();
        capturing = true;
        clicked = false;
        // Removed again in stopCapture. Clicks outside a take never reach clicked.
        Native.addMouseListener(clickHook);
        // Audio starts at the same timeline position. AudioCapture pads with silence up to it.
        audio.startRecording(id, position, screen.getMicLine(), screen.getInternalLine(), levelListener);
        captureThread = new Thread(this, "Capture");
        captureThread.start();
        host.report("capturing");
    }

    private void cutTrack(String ext, long fromMs) throws IOException {
        // A track with no file is left alone, so none is opened for it.
        if (!media.file(ext).isFile())
            return;
        // Opening a writer at fromMs and closing it at once keeps only what precedes fromMs.
        FrameWriter writer = MediaFile.VIDEO.equals(ext) ? media.openVideo(fromMs)
                : MediaFile.WEBCAM.equals(ext) ? media.openWebCam(fromMs) : media.openSnapshots(fromMs);
        writer.close();
    }

    /** Time goes to the bar's listeners on the event thread, where the bar rebuilds its items. */
    static void tell(TimeListener listener, long ms) {
        if (listener != null)
            EventQueue.invokeLater(() -> listener.onTime(ms));
    }

    long now() {
        // Between takes, the preview or seek position stands for the time.
        return capturing ? captureBase + System.currentTimeMillis() - wallStart : position;
    }

    /** The capture thread: one frame of the area per interval, with the cursor and whether it clicked. */
    public void run() {
        Robot robot;
        try {
            robot = new Robot();
        } catch (AWTException e) {
            Log.error(e);
            return;
        }
        // Example: 10 fps gives 100 ms. 15 fps gives 66 ms by integer division, a little faster
        // than asked.
        long interval = 1000L / fps;
        // Fixed for the whole take, so a limit change made meanwhile waits for the next take.
        long limit = computeLengthMs(this, frameSize);
        long next = System.currentTimeMillis();
        long lastTick = 0;
        long rateStart = next;
        int rateFrames = 0;
        while (capturing) {
            long wall = System.currentTimeMillis();
            long t = captureBase + wall - wallStart;
            if (t >= limit) {
                Log.info("Reached the capture limit of " + maxCaptureSec + " s.");
                // close touches the screen, so it is queued to the event thread. The break lets
                // this thread end before stopCapture joins it.
                EventQueue.invokeLater(this::close);
                break;
            }
            BufferedImage image = robot.createScreenCapture(captureRect);
            // a frame of the take's first second that still shows the countdown window is dropped
            if (t - captureBase > 1000 || !ColorTracker.isMarked(image)) {
                PointerInfo pointer = MouseInfo.getPointerInfo();
                // With no pointer information, the cursor is put one pixel above and left of the
                // area.
                Point p = pointer != null ? pointer.getLocation() : new Point(captureRect.x - 1, captureRect.y - 1);
                // A click since the last written frame flags this frame, and clearing the flag
                // keeps it to one frame.
                int flags = clicked ? VideoStream.FLAG_CLICK : 0;
                clicked = false;
                try {
                    video.append(image, t, p.x - captureRect.x, p.y - captureRect.y, flags);
                } catch (IOException e) {
                    Log.error("Failed to write the recording " + id, e);
                    failed = true;
                    EventQueue.invokeLater(this::close);
                    break;
                }
                takeFrames++;
                rateFrames++;
            }
            // Every 250 ms, not every frame, to limit work queued to the bar and listeners.
            if (wall - lastTick >= 250) {
                lastTick = wall;
                controlFrame.setDuration(shownTotal(t));
                tell(timeListener, t);
            }
            if (wall - rateStart >= 1000) {
                FpsSelector listener = fpsListener;
                // Measured rate for the last second. Example: 9 frames over 1000 ms gives 9,
                // reported with the target fps.
                int rate = Math.round(rateFrames * 1000f / (wall - rateStart));
                if (listener != null)
                    EventQueue.invokeLater(() -> listener.fpsChanged(rate, fps));
                rateStart = wall;
                rateFrames = 0;
            }
            // Advancing from the schedule, not the wall, keeps the rate from drifting. When more
            // than one interval behind, such as wait -250 at 100 ms, the schedule restarts at now
            // instead of grabbing a burst to catch up.
            next += interval;
            long wait = next - System.currentTimeMillis();
            if (wait < -interval)
                next = System.currentTimeMillis();
            try {
                if (wait > 0)
                    Thread.sleep(wait);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Ends the take: the grabbing, the audio and the writers stop, and the pause point is kept. */
    void stopCapture() {
        if (!capturing)
            return;
        // Measured before capturing goes false, and capped at the limit. Example: 300040 ms with a
        // 300000 ms limit gives 300000.
        long end = Math.min(now(), computeLengthMs(this, frameSize));
        capturing = false;
        // The capture thread is joined before the writers close, so it can't append to a closed
        // video writer.
        ThreadUtils.joinThread(captureThread, "Capture");
        captureThread = null;
        Native.removeMouseListener(clickHook);
        audio.stopRecording();
        synchronized (writeLock) {
            try {
                video.close();
                if (webcam != null)
                    webcam.close();
                if (media.file(MediaFile.AUDIO).isFile())
                    media.openAudio(AudioCapture.FORMAT, end).close(); // the audio ends where the video ends
            } catch (IOException e) {
                Log.error("Failed to write the recording " + id, e);
                failed = true;
            }
            video = null;
            webcam = null;
        }
        // The frame total runs across takes. captured stays true once any take wrote a frame,
        // which is what makes release finish the files.
        RecordState.addFrames(takeFrames);
        captured |= takeFrames > 0;
        duration = position = end;
        stateStore.addPauseResumePoint(end, Collections.singletonMap("pausedAt", System.currentTimeMillis()));
        controlFrame.setDuration(Math.max(1, end));
        if (timeListener != null)
            timeListener.onTime(end);
    }

    @Override
    public void pause(boolean pause) {
        // pause(false) resumes by starting a countdown, as record does.
        if (!pause) {
            if (!capturing && !counting && !released)
                record(null, null, null);
            return;
        }
        // While previewing, pause only stops the preview. The take is not touched.
        if (playing) {
            stopPlayback();
            screen.setState(State.pause);
            return;
        }
        if (!capturing)
            return;
        stopCapture();
        screen.setState(State.pause);
        host.report("pausing");
    }

    @Override
    public void play(TimeListener listener) {
        if (capturing || counting || playing || released || duration <= 0)
            return;
        // Playing from the end starts over at 0.
        long from = position >= duration ? 0 : position;
        playing = true;
        screen.setState(State.play);
        playThread = new Thread(() -> playFrom(from, listener), "Preview");
        playThread.start();
    }

    @Override
    public void startSelection(TimeListener listener) {
        play(listener);
    }

    void playFrom(long from, TimeListener listener) {
        long start = System.currentTimeMillis();
        while (playing) {
            // The position follows the wall clock from the start, so slow frames are skipped, not
            // delayed, and it is capped at duration.
            long pos = Math.min(duration, from + System.currentTimeMillis() - start);
            showFrame(pos);
            tell(listener, pos);
            // Reaching the end returns the screen to pause and tells the listener the seek
            // finished.
            if (pos >= duration) {
                playing = false;
                screen.setState(State.pause);
                if (listener != null)
                    EventQueue.invokeLater(() -> listener.onSeekFinished(true));
                return;
            }
            try {
                Thread.sleep(1000L / fps);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void stopPlayback() {
        playing = false;
        // Called from the preview thread itself, it only clears the flag and lets the loop end.
        if (playThread != null && playThread != Thread.currentThread())
            ThreadUtils.stopThread(playThread, "Preview", true);
        playThread = null;
    }

    /** Shows the recorded frame at pos over the capture area, and the webcam picture to its callback. */
    void showFrame(long pos) {
        position = pos;
        // Opened lazily on the first track and kept until hidePreview, so repeated frames reuse
        // one reader.
        if (reader == null)
            reader = (VideoStream) new MediaInfo(id).getVideoTrack().getAt(0);
        BufferedImage image = reader.imageAt(pos);
        // Created once and added on the event thread. image may be null, and then null is passed
        // to addImage.
        if (preview == null) {
            PlayImageContainer container = new PlayImageContainer();
            preview = container;
            Rectangle area = screen.getCaptureRect(fullScreen);
            EventQueue.invokeLater(() -> screen.addContainer(container, area));
        }
        preview.addImage(image != null ? new TimedImage(image, pos) : null);
        RecordingCallback callback = webcamCallback;
        // The webcam picture goes to the callback only when one is set, through its own lazily
        // opened reader.
        if (callback != null) {
            if (webcamReader == null)
                webcamReader = (VideoStream) new MediaInfo(id).getWebCamTrack().getAt(0);
            callback.onResult(new FrameResult(webcamReader.imageAt(pos)));
        }
    }

    void hidePreview() {
        if (preview != null) {
            PlayImageContainer container = preview;
            EventQueue.invokeLater(() -> screen.removeContainer(container));
            preview = null;
        }
        // The readers are closed and cleared, so the next showFrame opens them again from the
        // recording's current state.
        if (reader != null)
            reader.close();
        if (webcamReader != null)
            webcamReader.close();
        reader = null;
        webcamReader = null;
    }

    @Override
    public void seek(long ms, boolean play, TimeListener listener) {
        if (capturing || counting || released || duration <= 0)
            return;
        stopPlayback();
        // Example: -50 gives 0, and 90000 with a 60000 ms recording gives 60000.
        long pos = Math.max(0, Math.min(ms, duration));
        showFrame(pos);
        if (listener != null) {
            listener.onTime(pos);
            listener.onSeekFinished(true);
        }
        if (play)
            play(listener);
        else
            screen.setState(State.pause);
    }

    /**
     * Annotating on: a capture pauses and the shown frame is drawn on; the drawing shows from that
     * frame on, or, drawn at the end, on what is recorded next (off before recording drops it).
     */
    @Override
    public void finishSelection() {
        // Acts as a toggle: a second call while annotating ends annotation through
        // ResumeCleanupTask.
        if (annotating) {
            new ResumeCleanupTask(this).run();
            return;
        }
        // There is nothing to draw on without a running take or a recorded frame.
        if (counting || released || (!capturing && duration <= 0))
            return;
        pause(true);
        stopPlayback();
        pausePos = position;
        // Example: paused at the end with duration 12000 gives a mark at 12001. startTake keeps
        // marks up to position + 1, so the drawing survives into the next take. Paused inside the
        // recording, the mark is the pause point itself.
        annotationMarkPos = position < duration ? pausePos : pausePos + 1;
        annotationSession = this;
        annotationMarks = ModType.annotations.readMarks(id);
        if (reader == null)
            reader = (VideoStream) new MediaInfo(id).getVideoTrack().getAt(0);
        BufferedImage frame = reader.imageAt(position);
        if (preview != null) {
            screen.removeContainer(preview);
            preview = null;
        }
        annotationContainer = new AnnotationPlayImageContainer(displayState, annotationMarks,
                () -> new ResumeCleanupTask(this).run(), this::resumeFromAnnotation);
        annotationContainer.addImage(frame != null ? new TimedImage(frame, position) : null);
        annotationContainer.setMarkPosition(annotationMarkPos);
        screen.addContainer(annotationContainer, screen.getCaptureRect(fullScreen));
        // Taken after addContainer, when the container has a window ancestor.
        annotationWindow = SwingUtilities.getWindowAncestor(annotationContainer);
        annotationContainer.setAnnotating(true);
        annotating = true;
        screen.setAnnotating(true);
    }

    /** The annotation popup's Resume: the drawing stays and the capture goes on. */
    void resumeFromAnnotation() {
        annotating = false;
        annotationMarkPos = -1L;
        annotationContainer.setAnnotating(false);
        screen.removeContainer(annotationContainer);
        annotationContainer.release();
        annotationContainer = null;
        annotationSession = null;
        annotationWindow = null;
        screen.setAnnotating(false);
        // Starts a countdown and a new take from the current position.
        record(null, null, null);
    }

    @Override
    public boolean isAnnotating() {
        return annotating;
    }

    @Override
    public MarkPositions getMarkPositions() {
        // Read lazily, so startTake's mark cleanup works even if annotation never opened.
        if (annotationMarks == null)
            annotationMarks = ModType.annotations.readMarks(id);
        return annotationMarks;
    }

    @Override
    public void selectOption(String controlId, ControlItem item) {
        host.report("option", controlId);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void setScreenshot(BufferedImage image) {
        try {
            // Opened at Long.MAX_VALUE, so no existing snapshot is cut.
            FrameWriter writer = media.openSnapshots(Long.MAX_VALUE);
            // The time never goes below the last snapshot's. A screenshot taken between takes uses
            // position.
            writer.append(image, Math.max(now(), writer.getLastTime()), 0, 0, 0);
            writer.close();
        } catch (IOException e) {
            Log.error("Failed to keep the screenshot of " + id, e);
        }
    }

    @Override
    public boolean addWebcamFrame(BufferedImage frame, int fps) {
        synchronized (writeLock) {
            // Frames arriving outside a take are refused, and the caller gets false.
            if (!capturing || video == null)
                return false;
            long t = now();
            try {
                // Opened lazily at the take's base, which cuts any webcam frames beyond the resume
                // point.
                if (webcam == null)
                    webcam = media.openWebCam(captureBase);
                // A frame stamped before the last written one is refused, so times only grow.
                if (t < webcam.getLastTime())
                    return false;
                Point at = screen.getWebCamLocation();
                int x = at != null ? at.x - captureRect.x : 0;
                int y = at != null ? at.y - captureRect.y : 0;
                // the webcam window keeps off the capture area: its picture goes to the nearest place inside the frame
                x = Math.max(0, Math.min(x, captureRect.width - frame.getWidth()));
                y = Math.max(0, Math.min(y, captureRect.height - frame.getHeight()));
                webcam.append(ImageLoader2.wrap(frame), t, x, y, 0);
            } catch (IOException e) {
                Log.error("Failed to record the webcam of " + id, e);
                return false;
            }
            // The webcam's use is stored once. cancel of a new recording clears the flag along
            // with the state.
            if (!webCamUsedKept) {
                webCamUsedKept = true;
                stateStore.setWebCamUsed(webCamName != null ? webCamName : "webcam");
            }
            return true;
        }
    }

    @Override
    public void setWebcamCallback(String camName, RecordingCallback callback) {
        // A null callback stops the webcam preview but keeps the camera name.
        if (callback != null)
            webCamName = camName;
        webcamCallback = callback;
    }

    @Override
    public void cancel(boolean restart) {
        // Cleared first, so a countdown in progress doesn't start its take.
        counting = false;
        stopCapture();
        stopPlayback();
        hidePreview();
        if (annotating)
            new ResumeCleanupTask(this).run();
        RecordState.reset();
        // Cleared so release doesn't finish the cancelled takes. keepOnly finishes the restored
        // recording itself.
        captured = false;
        // A continued recording is cut back to its opening length. A new one is deleted and given
        // a fresh state store, with the frame size free again.
        if (openedLength > 0) {
            keepOnly(openedLength);
        } else {
            RecordingRegistry.delete(id);
            stateStore = new CaptureStateStore(media.file(MediaFile.STATE).getPath());
            webCamUsedKept = false;
            frameSize = null;
        }
        position = duration = openedLength;
        // Without restart the recorder closes. With it, the bar goes back to setup with the
        // restored length.
        if (!restart) {
            close();
            return;
        }
        controlFrame.setDuration(openedLength);
        tell(timeListener, openedLength);
        screen.setState(State.setup);
    }

    /** A continued recording goes back to what it held when the recorder opened. */
    void keepOnly(long length) {
        try {
            cutTrack(MediaFile.VIDEO, length);
            cutTrack(MediaFile.SNAPSHOTS, length);
            cutTrack(MediaFile.WEBCAM, length);
            if (media.file(MediaFile.AUDIO).isFile())
                media.openAudio(AudioCapture.FORMAT, length).close();
            // Files are finished with the kept length, the current frame size and the current fps.
            media.finish(frameSize, length, fps);
        } catch (IOException e) {
            Log.error("Failed to restore the recording " + id, e);
        }
        // A resume point at the kept length, with no extra data.
        stateStore.addPauseResumePoint(length, null);
    }

    /** Done: the recording is finished and kept, the screen goes and the host gets "done" with the frame count. */
    @Override
    public void release() {
        if (released)
            return;
        // Set first, so the close and stop calls below, and any later call, return early.
        released = true;
        counting = false;
        stopCapture();
        stopPlayback();
        hidePreview();
        if (annotationContainer != null)
            new ResumeCleanupTask(this).run();
        // Hot keys stop reaching a released controller.
        Native.setHotKeys(null);
        if (captured) {
            try {
                media.finish(frameSize, duration, fps);
            } catch (IOException e) {
                Log.error("Failed to finish the recording " + id, e);
                failed = true;
            }
        }
        if (controlFrame != null) {
            // The capture area is saved only when it was not full screen, so a full-screen take
            // keeps the earlier rectangle.
            if (!fullScreen)
                config.setCaptureRect(recordBox.getCaptureRect());
            config.setLastWebCamState(controlFrame.isWebCamOnly() ? LastWebCamState.WebCamOnly
                    : controlFrame.hasWebCam() ? LastWebCamState.WebCam : LastWebCamState.None);
            config.save();
            screen.dispose();
        }
        // Reports the frame total across all takes, as RecordState counts them, with "error" when
        // any write failed.
        host.report(failed ? "error" : "done", String.valueOf(RecordState.getFrames()));
    }
}
