/*
 * Builds and runs a horizontal bar of clickable controls that sits beside a screen-capture region,
 * draws the bar into an off-screen image, and keeps the bar, the capture frame and an optional web
 * cam player in step. The constructor reads skins, margin and alignment from prefs, calls
 * rebuildItems to turn numbered "itemN.id" entries into ControlItems with type-specific listeners
 * and painters, then sizes, renders and places the window. Layout rests on two parallel lists,
 * items and itemSpacings, which findItemAt, itemLocation, resizeWindowToItems and renderImage all
 * walk the same way from the left border. Mode changes such as selectSize and toggleWebCamOnly end
 * with rebuildItems, resizeWindowToItems, renderImage and window.refresh in that order.
 */
package com.lorromex.display;

import com.lorromex.AudioDevices;
import com.lorromex.AudioSelectorBase;
import com.lorromex.FpsSelector;
import com.lorromex.Native;
import com.lorromex.SizeUtil;
import com.lorromex.capture.AudioCapture;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.Marker;
import com.lorromex.capture.MicMonitor;
import com.lorromex.common.AppConstants;
import com.lorromex.common.Log;
import com.lorromex.common.TimeListener;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ControlFrame {
    /**
     * Prefix for every pref lookup made by this bar; the constructor replaces it only when a
     * non-null name is passed in.
     */
    public String controlFrameName = "controlframe";
    Frame                        frame;
    MainFrame mainFrame;
    ControlWindow                window;
    CaptureFrame                 captureFrame;
    ScreencastFrameDisplayProperties                 prefs;
    private Marker webCamSource;
    /**
     * Pixel gap between the capture region's border and the bar, read from the "margin" pref with
     * a default of 0; it is used both below and above the region.
     */
    int margin;
    /**
     * The skin currently painted and used for layout; repositionWindow swaps it between normalSkin
     * and ontopSkin and re-renders when it changes.
     */
    private FrameBorder currentSkin;
    private FrameBorder normalSkin;
    /**
     * Skin for when the bar sits above the capture region; repositionWindow keeps normalSkin when
     * this is null.
     */
    private FrameBorder ontopSkin;
    /**
     * Parallel to itemSpacings: entry k of itemSpacings is the gap after items entry k, and
     * rebuildItems always adds to both together so the indexes stay aligned.
     */
    List<ControlItem>            items = new ArrayList<ControlItem>();
    private List<Integer> itemSpacings = new ArrayList<Integer>();
    BufferedImage image;                              // used for off screen double buffering
    AudioCapture capture;
    CaptureConfig               captureSettings;
    private Font font;
    List<SelectionTask> startTips = new ArrayList<SelectionTask>();
    /**
     * Microphone line opened through capture.openLine in rebuildItems; while it is non-null the
     * mic selector is kept even outside setup, and releaseResources hands it back through
     * capture.closeLine.
     */
    TargetDataLine micLine;
    /**
     * Internal-audio line from AudioDevices.openInternalLine; it stays null when opening fails, in
     * which case internal audio is switched off in captureSettings.
     */
    TargetDataLine internalLine;
    RecordingState recordingState;
    // start, end and total times in milliseconds
    long                         positionStart;
    long                         positionEnd;
    long                         duration;
    /**
     * Set through setTimeLabel; when non-null, formatTimeDetail returns it in place of the
     * formatted time for the non-clipped case.
     */
    private String timeOverride;
    // timer to redraw the buttons that show a time
    List<TimeListener> timeLabels = new ArrayList<TimeListener>();
    TimeListener controlListener;
    /**
     * Names of audio devices opened by this bar; rebuildItems adds the mic name when it opens the
     * mic line.
     */
    Set<String> selectedDevices = new HashSet<String>();
    List<String> micNames = new ArrayList<String>();
    AudioSelectorBase micSelect;
    AudioSelectorBase internalSelect;                    // the menu control for internal audio capture
    MicMonitor micMonitor;                // listens to the microphone audio
    MicMonitor internalMonitor;                   // listens to the internal audio
    private ScreenListener configListener;
    private String alignment;
    FloatingPlayer webCamWindow;                   // the window where to watch the web cam  
    int webCamIndex                         = -1;            // the current webcam
    private String webCamName              = null;         // human readable name of selected web cam
    boolean webCamOpening                          = false;
    boolean enabled                             = true;
    /**
     * Chooses which "message.<phase>" pref a Status item shows; with the initial value the key
     * read is "message.init".
     */
    private String phase                 = "init";
    /**
     * When false, rebuildItems leaves out items whose "advanced" pref is "true"; ToggleAdvanced
     * items show this value as their active state.
     */
    boolean advancedMode                      = false;
    boolean webCamOnly                        = false;         // when true, drags the control window below the web cam window & hides the capture region
    boolean ready                             = false;
    private boolean resizedToCapture        = false;         // when true, the last change to recording mode resized/hide the capture window
    private Point lastPosition;                    // used to remember where the web cam player was before switching to webCamOnly
    /**
     * Fallback web cam stream size of 320x240, used whenever no saved size is set or the saved one
     * is not among webCamSizes.
     */
    private static final Dimension defaultSize = new Dimension(320, 240);
    /**
     * Size at which the web cam stream is opened in switchWebCam; outside web cam only mode it is
     * reset to defaultSize.
     */
    Dimension                    currentSize        = defaultSize;
    /**
     * Sizes reported for the selected web cam, sorted by SizeComparator; in web cam only mode they
     * become the SizeSelect menu.
     */
    List<Dimension>              webCamSizes            = new ArrayList<Dimension>();
    /**
     * Maps a size to the menu name it had in the last screen-mode SizeSelect build, so web cam
     * sizes matching a named preset reuse that name instead of "W x H".
     */
    private Map<Dimension, String> sizeNames = new HashMap<Dimension, String>();
    /**
     * Reset to null at the start of each rebuildItems and set only for an FpsSelect built in the
     * capture state.
     */
    FpsSelector fpsControl;
    /**
     * The SizeLabelListener currently registered on captureFrame; kept so the next rebuild can
     * remove it before adding a new one.
     */
    private RecordListener sizeListener;
    /**
     * Base for "NN%" entries in SizeSelect; for example "50%" with a maximum of 1920x1080 gives
     * 960x540.
     */
    Dimension maxSize;

    TooltipWindowManager layoutHelper;

    ControlItem placeholderItem;

    public ControlFrame(String controlName, Frame frame, CaptureFrame captureFrame, AudioCapture captureEngine, CaptureConfig captureSettings, Marker webCamSource, ScreencastFrameDisplayProperties prefs, long startTime, long endTime, long totalTime, Dimension maxSize, RecordingState recordingState) {
        try {
            // A failure to apply the system look and feel is only logged, so the dialogs fall back
            // to the default look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.error(e);
        }
        if (controlName != null) {
            this.controlFrameName = controlName;
        }
        this.frame = frame;
        this.mainFrame = new MainFrame();
        this.prefs = prefs;
        this.webCamSource = webCamSource;
        this.captureFrame = captureFrame;
        capture = captureEngine;
        this.captureSettings = captureSettings;
        // Integer.valueOf throws NumberFormatException if the "margin" pref is not a whole number,
        // which aborts construction.
        margin = Integer.valueOf(prefs.resolveValue(controlFrameName, "margin", "0"));
        normalSkin = prefs.getBackground(controlFrameName, true);
        ontopSkin = prefs.getBackground(controlFrameName + ".ontop", false);
        currentSkin = normalSkin;
        font = prefs.getFont(controlFrameName);

        this.recordingState = recordingState;
        positionStart = startTime;
        positionEnd = endTime;
        duration = totalTime;
        this.maxSize = maxSize;
        SizeUtil.setMaxSize(maxSize);
        // Items must exist before the window is built, because resizeWindowToItems below sums
        // their widths and spacings and fails on an empty spacing list.
        rebuildItems();

        alignment = prefs.resolveValue(controlFrameName, "align", "left");

        layoutHelper = new TooltipWindowManager(frame, prefs);

        Rectangle captureRegion = this.captureFrame.getCaptureRect();
        Point captureAt = captureRegion.getLocation();
        // Places the bar's top-left just under the region's outer border line. For a region at
        // (100,50) of 640x480 with a line width of 2 and a margin of 4, this gives (98, 536).
        Point location = new Point(captureAt.x - this.captureFrame.getLineWidth(), captureAt.y + captureRegion.height + this.captureFrame.getLineWidth() + margin);
        // Created 1 pixel wide with the skin's height; the real width is set by
        // resizeWindowToItems right after, which must run before any step that reads the window
        // width.
        window = new ItemMouseHandler(this,frame, new Dimension(1, currentSkin.imageSize().height), location, currentSkin);
        window.addKeyListener(new ArrowKeyHandler(this));
        resizeWindowToItems();
        renderImage();
        // Centring needs the final width, so it follows resizeWindowToItems. Continuing the
        // example with a 300-pixel-wide bar: 98 + 320 + 2 - 150 gives x = 270.
        if (alignment.equalsIgnoreCase("center")) {
            location.setLocation(location.x + captureRegion.width / 2 + this.captureFrame.getLineWidth() - window.getWindowWidth() / 2, location.y);
            window.setWindowLocation(location);
        }
        if (!this.captureFrame.isShown() && this.captureSettings.getLastWebCamState() != ConfigService.LastWebCamState.WebCamOnly) {
            // center the control window on the screen since there is no capture frame to follow
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // On a 1920x1080 screen a 300-pixel-wide bar lands at (810, 620), horizontally centred
            // and 80 pixels below the vertical middle.
            Point centerLocation = new Point((screenSize.width / 2) - (window.getWindowSize().width / 2), (screenSize.height / 2) + 80);
            window.setWindowLocation(centerLocation);
            // With no visible capture frame the recording covers the whole screen, so the
            // recording state is told it is full screen.
            recordingState.setFullScreen(true);
        }
        window.setShown(true);
        this.captureFrame.setControlWindow(window);
        this.captureFrame.addRecordListener(new ResizeConstraintListener(this));
        // The "availHeight" pref, default 0, is handed to the slide animation, which is registered
        // as a prefs listener and removed again in releaseResources.
        int height = prefs.getInteger(controlFrameName, "availHeight", 0);
        configListener = new WindowSlideAnimation(this, height);
        prefs.addListener(configListener);
        // May move the bar again: it goes above the region when there is no room below or the
        // controls-above setting is on, but it does nothing when the region covers the whole
        // screen.
        repositionWindow();
        controlListener = new ControlListener(this);
    }

    /**
     * Picks one of four start tips from the audio settings; a mic counts as chosen only when its
     * name is non-null and not "NONE".
     */
    public void showAudioStartTip() {
        String micName = captureSettings.getMicName();
        boolean mic = (!(micName == null)) && (!micName.equals("NONE"));
        boolean internal = captureSettings.isInternalAudio();
        if (mic && internal) {
            showStartTip("audioBoth");
        } else if (mic) {
            showStartTip("audioJustMic");
        } else if (internal) {
            showStartTip("audioJustSystem");
        } else {
            showStartTip("audioNone");
        }
    }

    /**
     * Both the "starttip.<name>.html" and "starttip.<name>.item" prefs must be present, or no tip
     * is shown; the tip is then queued on the event thread rather than shown at once.
     */
    private void showStartTip(String tooltipName) {
        String tabsUrl = prefs.getValue(controlFrameName, "starttip." + tooltipName + ".html");
        String item = prefs.getValue(controlFrameName, "starttip." + tooltipName + ".item");
        if (tabsUrl != null && item != null) {
            EventQueue.invokeLater(new ItemSelectRunner(this, item, tabsUrl));
        }
    }

    public boolean isWebCamOnly() {
        return webCamOnly;
    }

    public boolean hasWebCam() {
        return webCamIndex != -1;
    }

    public String getWebCamName() {
        return webCamName;
    }

    /**
     * The device index is the name's position in Native.getWebCamNames(); when no name matches,
     * the loop ends and nothing changes.
     */
    public void selectWebCam(String name, boolean webCamOnly) {
        int i = 0;
        for (String currentName : Native.getWebCamNames()) {
            if (currentName.equals(name)) {
                // toggleWebCamOnly flips the current mode, so this path switches modes relative to
                // the state the bar is already in, after recording the index and name that toggle
                // needs.
                if (webCamOnly) {
                    webCamIndex = i;
                    webCamName = name;
                    toggleWebCamOnly();

                    // resizedToCapture is forced true when captureSettings.getCaptureRect() does not span the
                    // whole screen.
                    if (!captureSettings.getCaptureRect().getSize().equals(Toolkit.getDefaultToolkit().getScreenSize())) {
                        resizedToCapture = true;
                    }
                } else {
                    // Outside web cam only mode, selectSize opens the camera at index i in the
                    // floating player and rebuilds the bar.
                    selectSize(i, currentName);
                }
                return;
            }
            i++;
        }
    }

    public Dimension getCurrentSize() {
        return currentSize;
    }

    public FloatingPlayer getWebCamWindow() {
        return webCamWindow;
    }

    public void setWindowVisible(boolean visible) {
        window.setShown(visible);
    }

    public Dimension getWindowSize() {
        return window.getWindowSize();
    }

    public void setWindowSize(int w, int h) {
        window.setWindowSize(w, h);
    }

    public void bringToFront() {
        window.getWindow().toFront();
    }

    /**
     * Clicks the first item whose type is exactly "RecordButton"; the comparison is
     * case-sensitive, unlike the type matching in rebuildItems. Returns false when no such item
     * was built.
     */
    public boolean triggerRecord() {
        for (ControlItem item : items) {
            if (item.getType().equals("RecordButton")) {
                item.click();
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks whichever of a PauseButton or PlaybackButton comes first in bar order and reports
     * whether one was found.
     */
    public boolean triggerPause() {
        for (ControlItem item : items) {
            if (item.getType().equals("PauseButton") || item.getType().equals("PlaybackButton")) {
                item.click();
                return true;
            }
        }
        return false;
    }

    /**
     * Releases resources directly on the event dispatch thread; from any other thread the work is
     * queued there, and only if queuing throws is it done on the calling thread. Returns false on
     * every path.
     */
    public boolean closeSafely() {
        if (EventQueue.isDispatchThread()) {
            releaseResources();
        } else {
            try {
                EventQueue.invokeLater(new ReleaseResourcesTask(this));
            } catch (Exception e) {
                Log.info("Failed to execute action in event queue so doing here.");
                releaseResources();
            }
        }
        return false;
    }

    public void setTimeLabel(String timeLabel) {
        timeOverride = timeLabel;
    }

    public void setDuration(long totalDuration) {
        duration = totalDuration;
    }

    public long getDuration() {
        return duration;
    }

    ControlItem findItemAt(Point point) {
        // Hit testing must walk the items the same way renderImage and getItemOffset do: start
        // after the left border image, add each item's width plus its spacing, and centre
        // vertically when currentSkin.hasImage() is true. Disabled items (isClickable() false) swallow the click
        // and return null instead of letting a later item match.
        int x = currentSkin.leftImage() != null ? currentSkin.leftImage().getWidth(null) : 0;
        int i = 0;
        for (ControlItem item : items) {
            int y = currentSkin.hasImage()
                    ? (currentSkin.imageSize().height - item.getSize().height) / 2
                    : 0;
            if (new Rectangle(new Point(x, y), item.getSize()).contains(point)) {
                return item.isClickable() ? item : null;
            }
            // Example with a 10-pixel left border, items 40 and 60 wide and spacing 5: the first
            // item covers x 10 to 49, the second 55 to 114, and a click at x 52 falls in the gap
            // and yields null.
            x += item.getSize().width + itemSpacings.get(i++);
        }
        return null;
    }

    final void resizeWindowToItems() {
        // Width equals left border plus all item widths plus all spacings except the last, plus
        // the right border. With a 10-pixel left and right border, items 40 and 60 wide and
        // spacings 5 and 5: 10 + 100 + 10 - 5 + 10 = 125.
        int width = currentSkin.leftImage() != null ? currentSkin.leftImage().getWidth(null) : 0;
        for (ControlItem item : items) {
            width += item.getSize().width;
        }
        for (Integer spacing : itemSpacings) {
            width += spacing;
        }
        // The spacing after the last item is removed so the right border sits flush; this needs at
        // least one item, since an empty list makes get(-1) throw.
        width = width - itemSpacings.get(itemSpacings.size() - 1);
        if (currentSkin.rightImage() != null) {
            width += currentSkin.rightImage().getWidth(null);
        }
        window.setWindowSize(width, currentSkin.imageSize().height);
    }

    /**
     * Turns the item's offset inside the bar into screen coordinates by adding the bar's location,
     * for placing popups next to that item.
     */
    Point popupLocationFor(ControlItem item) {
        Point controlLocation = window.getWindowLocation();
        Point itemOffset = itemLocation(item);
        itemOffset.translate(controlLocation.x, controlLocation.y);
        return itemOffset;
    }

    /**
     * Matches by identity and returns the item's top-left inside the bar, found by the same walk
     * as renderImage; returns null when the item is not in the list.
     */
    Point itemLocation(ControlItem finding) {
        int x = currentSkin.leftImage() != null ? currentSkin.leftImage().getWidth(null) : 0;
        int i = 0;
        for (ControlItem item : items) {
            if (item == finding) {
                int y = currentSkin.hasImage()
                        ? (currentSkin.imageSize().height - item.getSize().height) / 2
                        : 0;
                return new Point(x, y);
            }
            x += item.getSize().width + itemSpacings.get(i++);
        }
        return null;
    }

    /**
     * Walks the "item0.id", "item1.id" ... prefs until one is missing. The counter is the pref
     * index, not the position in items, so every path that skips an item must still increment it
     * before continue, or the loop would re-read the same key forever. Unknown types throw
     * IllegalArgumentException.
     */
    final void rebuildItems() {
        // All three lists are rebuilt from scratch because this runs again on every mode or camera
        // change.
        items.clear();
        itemSpacings.clear();
        timeLabels.clear();
        String itemSpaceStr = prefs.resolveValue(controlFrameName, "itemspacing", "5");
        int itemSpace = Integer.valueOf(itemSpaceStr);
        fpsControl = null;
        int counter = 0;
        String item;
        while ((item = prefs.getValue(controlFrameName, "item" + counter + ".id")) != null) {
            // Each item's own prefs live under "item.<id>", which is what getPrefix returns for
            // the lookups below.
            ControlItem newItem = new ControlItem("item." + item, prefs);
            String advanced = prefs.resolveValue(newItem.getPrefix(), "advanced", "false");
            // don't add the item if it is only to be shown in advanced mode and we are not in advanced mode.
            if (advancedMode || (!advanced.equals("true"))) {
                String controlType = newItem.getType();
                // by default each of the items can be clicked
                newItem.addListener(new ItemClickListener(this));
                if (controlType.equalsIgnoreCase("RecordButton")) {
                    // allow the button to listen to changes in the record/stop state
                    newItem.addListener(new DisplayController(this, newItem));
                } else if (controlType.equalsIgnoreCase("PlaybackButton")) {
                    newItem.addListener(new EnableSelectionAction(this));
                } else if (controlType.equalsIgnoreCase("SeekFFButton")) {
                    newItem.addListener(new PlaybackTickHandler(this));
                } else if (controlType.equalsIgnoreCase("SeekRWButton")) {
                    newItem.addListener(new SeekBackAction(this));
                } else if (controlType.equalsIgnoreCase("PauseButton")) {
                    newItem.addListener(new PauseAction(this));
                } else if (controlType.equalsIgnoreCase("ToggleDragbox")) {
                    newItem.addListener(new VisibilityToggle(this));
                    FrameBorder toggled = prefs.getBackgroundImage(newItem.getPrefix() + ".toggled");
                    if (toggled != null) {
                        FrameBorder hover = prefs.getBackgroundImage(newItem.getPrefix() + ".toggled.hover");
                        FrameBorder pressed = prefs.getBackgroundImage(newItem.getPrefix() + ".toggled.down");
                        newItem.setPainter(new StatePainter(this, pressed, hover, toggled));
                    }
                } else if (controlType.equalsIgnoreCase("Status")) {
                    String statusText = prefs.getValue(newItem.getPrefix(), "message." + phase);
                    newItem.setLabels(new String[]{statusText});
                } else if (controlType.equalsIgnoreCase("PositionTime")) {
                    // Outside capture, the end is the playback end clipped to the duration; for
                    // example an end of 90000 ms with a duration of 60000 ms gives 60000.
                    long end = Math.min(prefs.getState() != ScreencastFrameDisplay.State.capture ? positionEnd : duration,
                            duration);
                    // countdown/countup timer
                    newItem.setValues(currentTimeText(positionStart, newItem), totalTimeText(end, newItem));
                    // remember it so others can restart the time.
                    timeLabels.add(new DelayedRedrawTask(this, newItem, end));
                } else if (controlType.equalsIgnoreCase("ShowPosition")) {
                    // timeline with start, end and current times
                    boolean hasPlayPosition = prefs.getBoolean(newItem.getPrefix(), "withplay", false);
                    // A play position is shown only when the item sets "withplay" and the bar is
                    // not capturing; otherwise start and end are both clipped to the duration.
                    boolean playing = hasPlayPosition && prefs.getState() != ScreencastFrameDisplay.State.capture;
                    long end = Math.min(playing ? positionEnd : duration, duration);
                    long start = Math.min(positionStart, duration);
                    if (playing) {
                        start = Math.min(positionStart, positionEnd);
                        // When the play range is under 200 ms, start is moved to the end; for
                        // example start 10000 and end 10150 give start 10150.
                        if ((positionEnd - positionStart) < 200) {
                            start = positionEnd;
                        }
                    }
                    newItem.setTimerText(formatTime(start, playing),
                            formatTime(end, playing),
                            formatTimeDetail(end, playing));
                    // calc sizing for time painter
                    int borderX = newItem.getFrameBorder().leftImage() != null ? newItem.getFrameBorder().leftImage().getWidth(null) : 0;
                    int borderEnd = newItem.getFrameBorder().rightImage() != null ? newItem.getFrameBorder().rightImage().getWidth(null) : 0;
                    int timeX = borderX;
                    // The timeline is drawn between the item's border images; a 200-pixel item
                    // with 6-pixel borders gives a 188-pixel bar starting at x 6.
                    int timeWidth = newItem.getSize().width - borderX - borderEnd;
                    FrameBorder fillBackground = prefs.getBackground(newItem.getPrefix() + ".fill", true);
                    newItem.setPainter(new TimelinePainter(this, hasPlayPosition, timeWidth, fillBackground, timeX));
                    timeLabels.add(new TimerTickListener(this, playing, newItem));
                    // Offset and theme listeners, which take the same border widths as the
                    // painter, are attached only outside capture.
                    if (prefs.getState() != ScreencastFrameDisplay.State.capture) {
                        int startX = newItem.getFrameBorder().leftImage() != null ? newItem.getFrameBorder().leftImage().getWidth(null) : 0;
                        int endWidth = newItem.getFrameBorder().rightImage() != null ? newItem.getFrameBorder().rightImage().getWidth(null) : 0;
                        newItem.addListener(new OffsetAction(this, newItem, startX, endWidth));
                        newItem.addListener(new ShowPositionTheme(this, newItem, startX, endWidth));
                    }
                } else if (controlType.equalsIgnoreCase("MicMonitorSelect")) {
                    // Any earlier monitor is stopped first, because each rebuild creates a new
                    // selector and would otherwise leave an older monitor running.
                    if (micMonitor != null) {
                        micMonitor.stop();
                        micMonitor = null;
                    }
                    // only add the mic select if they are capturing or selecting audio.
                    if (micLine != null || prefs.getState() == ScreencastFrameDisplay.State.setup) {
                        AudioSelect select = new AudioSelect(this, newItem);
                        newItem.setPainter(select);
                        micSelect = select;

                        // in setup, load the menu options.
                        if (prefs.getState() == ScreencastFrameDisplay.State.setup) {
                            String name = newItem.getPrefix();
                            String selectText = prefs.getFormattedText(name + ".menu.entry.noaudio", new String[0]);
                            // Falls back to the built-in texts "None Found." and "Detecting..."
                            // when the item has no pref for those menu entries.
                            String notFoundText = prefs.getFormattedText(name + ".menu.entry.nonefound", new String[0]) != null
                                    ? prefs.getFormattedText(name + ".menu.entry.nonefound", new String[0])
                                    : "None Found.";
                            FrameBorder notFoundBackground = prefs.getBackgroundImage(name + ".menu.entry.nonefound");
                            String detectingText = prefs.getFormattedText(name + ".menu.entry.detecting", new String[0]) != null
                                    ? prefs.getFormattedText(name + ".menu.entry.detecting", new String[0])
                                    : "Detecting...";
                            FrameBorder detectingBackground = prefs.getBackgroundImage(name + ".menu.entry.detecting");
                            newItem.addListener(new MicMenuAction(this, newItem, detectingText, detectingBackground, selectText, notFoundText, notFoundBackground, select));
                        }
                        // unless capturing, start the mic monitor to listen to the microphone
                        if (prefs.getState() != ScreencastFrameDisplay.State.capture) {
                            // if don't already have a selected mic line
                            if (micLine == null) {
                                // if they have a specified mic line...
                                String micName = captureSettings.getMicName();
                                if (micName != null && !micName.equals("NONE")) {
                                    // The opened device name is recorded in selectedDevices; the
                                    // monitor below then feeds levels from micLine into this
                                    // selector.
                                    micLine = capture.openLine(micName);
                                    selectedDevices.add(micName);
                                }
                            }
                            if (micLine != null && micMonitor == null) {
                                micMonitor = new MicMonitor(micLine, select);
                                micMonitor.start();
                            }
                        }
                    } else {
                        // Outside setup, and with no mic line open, the item is skipped and no
                        // spacing is added for it.
                        Log.info("Not adding mic select since they didn't turn on in setup.");
                        counter++;
                        continue;
                    }
                } else if (controlType.equalsIgnoreCase("InternalAudioSelect")) {
                    // As with the mic, a previous internal monitor is stopped before a new
                    // selector replaces it.
                    if (internalMonitor != null) {
                        internalMonitor.stop();
                        internalMonitor = null;
                    }
                    // Dropped entirely on platforms where AudioDevices reports no internal audio
                    // support, whatever the mode or state.
                    if (!AudioDevices.isInternalAudioSupported()) {
                        Log.info("Not adding InternalAudioSelect since this platform can't handle it.");
                        counter++;
                        continue;
                    } else if (internalLine != null || prefs.getState() == ScreencastFrameDisplay.State.setup) {
                        // unless in advanced mode or not marked "false", only add it when internal audio capture is on
                        if (advancedMode || advanced.equals("false") || captureSettings.isInternalAudio()) {
                            AudioSelect select = new AudioSelect(this, newItem);
                            select.showToggle();
                            newItem.setPainter(select);
                            internalSelect = select;
                            // in setup, allow for an on/off toggle.
                            if (prefs.getState() == ScreencastFrameDisplay.State.setup) {
                                String name = newItem.getPrefix();
                                // Only in setup does the item get a toggle action that switches
                                // internal audio capture on or off.
                                newItem.addListener(new AudioCaptureToggleAction(this, select, name));
                            }
                            // unless capturing, start the internal monitor to listen to the speakers
                            if (prefs.getState() != ScreencastFrameDisplay.State.capture) {
                                // if we need to capture the internal audio and don't have an internal line created yet then create it.
                                if (captureSettings.isInternalAudio() && internalLine == null) {
                                    try {
                                        internalLine = AudioDevices.openInternalLine();
                                    } catch (Exception e) {
                                        Log.error("Failed to start internal audio capture even though its setup in prefs to start recording.", e);
                                        // A failed open switches internal audio off in the
                                        // settings, leaving internalLine null so no monitor
                                        // starts.
                                        captureSettings.setInternalAudio(false);
                                    }
                                }
                                if (internalLine != null && internalMonitor == null) {
                                    internalMonitor = new MicMonitor(internalLine, select);
                                    internalMonitor.start();
                                }
                            }
                        } else {
                            counter++;
                            continue;
                        }
                    } else {
                        Log.info("Not adding InternalAudioSelect since they didn't turn on in setup.");
                        counter++;
                        continue;
                    }
                } else if (controlType.equalsIgnoreCase("SizeSelect")) {
                    if (!captureFrame.isResizable()) {
                        Log.info("Not adding SizeSelect since capture frame isn't resizeable.");
                        counter++;
                        continue;
                    } else if ((webCamOnly && webCamSizes.isEmpty())) {
                        Log.info("Not adding SizeSelect since web cam only and we don't have sizes.");
                        counter++;
                        continue;
                    } else if (prefs.getVariant() == ScreencastFrameDisplay.Exceptional.annotating) {
                        Log.info("Not adding SizeSelect since annotating active.");
                        counter++;
                        continue;
                    } else {
                        int i = 0;
                        String naming;
                        Map<String, Dimension> nameToSize = new HashMap<String, Dimension>();
                        List<String> sorted = new ArrayList<String>();
                        Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
                        Dimension maxRecordingSize = captureFrame.getMaxSize();
                        if (!webCamOnly) {
                            sizeNames.clear();
                            // Reads "selectN.name" and "selectN.size" pairs. Accepted forms are
                            // FULLSCREEN for the desktop size, "NN%" of maxSize, and "W x H" with
                            // optional spaces around the x. A missing size for an existing name
                            // makes size null and throws.
                            while ((naming = prefs.getValue(newItem.getPrefix() + ".select" + i, "name")) != null) {
                                String size = prefs.getValue(newItem.getPrefix() + ".select" + i, "size");
                                // The index is advanced before any continue below, so a skipped
                                // entry does not stall the loop.
                                i++;
                                boolean fullScreen = size.equalsIgnoreCase("FULLSCREEN");
                                Dimension value;
                                if (fullScreen) {
                                    value = desktopSize;
                                } else if (size.endsWith("%")) {
                                    float percent = Integer.valueOf(size.substring(0, size.length() - 1)) / 100.0f;
                                    value = new Dimension((int) (maxSize.width * percent), (int) (maxSize.height * percent));
                                    // A percentage equal to the desktop size is dropped, since
                                    // only a FULLSCREEN entry may stand for the whole desktop.
                                    if (value.equals(desktopSize)) {
                                        continue;
                                    }
                                } else {
                                    String[] sizes = size.split("\\s*x\\s*");
                                    value = new Dimension(Integer.valueOf(sizes[0]), Integer.valueOf(sizes[1]));
                                }
                                // FULLSCREEN always passes the fit test. Other sizes must fit the
                                // desktop width, leave room for the control bar's height below
                                // them, and differ from the desktop size.
                                if (value.width <= desktopSize.width && (value.height + currentSkin.imageSize().height <= desktopSize.height || fullScreen) && (!value.equals(desktopSize) || fullScreen)) {
                                    // A size must also fit within the capture frame's maximum when
                                    // one is set; a null maximum accepts every size.
                                    if (maxRecordingSize == null || (value.width <= maxRecordingSize.width && value.height <= maxRecordingSize.height)) {
                                        sizeNames.put(value, naming);
                                        nameToSize.put(naming, value);
                                        sorted.add(naming);
                                    } else {
                                        Log.info("Ignoring size select that is bigger than our max resize: " + naming + " (max: " + maxRecordingSize.width + "x" + maxRecordingSize.height + ")");
                                    }
                                } else {
                                    Log.info("Ignoring size select that is too big or equal to current display: " + naming);
                                }
                            }
                        } else {
                            // build it from off the web cam sizes.
                            for (Dimension webCamSize : webCamSizes) {
                                // Web cam sizes are labelled "W x H" unless an earlier screen-mode
                                // build gave the same size a name.
                                naming = webCamSize.width + " x " + webCamSize.height;
                                if (sizeNames.containsKey(webCamSize)) {
                                    naming = sizeNames.get(webCamSize);
                                }
                                nameToSize.put(naming, webCamSize);
                                sorted.add(naming);
                            }
                        }
                        if (nameToSize.isEmpty()) {
                            Log.info("Not adding SizeSelect since there are no SizeSelect params set.");
                            counter++;
                            continue;
                        } else {
                            // now find the current size and select it.
                            Dimension currentSize = webCamOnly ? this.currentSize : captureFrame.getCaptureRect().getSize();
                            // The label starts as the raw size and is replaced by a preset's name
                            // when one maps to the same size.
                            newItem.setLabels(new String[]{currentSize.width + " x " + currentSize.height});
                            // select the matching menu item, if any.
                            for (Map.Entry<String, Dimension> entry : nameToSize.entrySet()) {
                                if (entry.getValue().equals(currentSize)) {
                                    newItem.setLabels(new String[]{entry.getKey()});
                                }
                            }
                            newItem.addListener(new ResolutionMenuItem(this, newItem, sorted, nameToSize, newItem));
                            // Only one size-label listener stays registered on the capture frame
                            // across rebuilds.
                            if (sizeListener != null) {
                                captureFrame.removeRecordListener(sizeListener);
                            }
                            captureFrame.addRecordListener(sizeListener = new SizeLabelListener(this, newItem));
                        }
                    }
                } else if (controlType.equalsIgnoreCase("FpsSelect")) {
                    // FpsSelect is never shown in web cam only mode.
                    if (webCamOnly) {
                        counter++;
                        continue;
                    } else if (advancedMode || advanced.equals("false") || (captureSettings.getFps(10) != 10)) {
                        if (prefs.getState() == ScreencastFrameDisplay.State.capture) {
                            // when capturing, show the configured rate.
                            int rate = captureSettings.getFps(10);
                            // In capture the item displays 0 against the configured rate, with 10
                            // used when no rate is set.
                            newItem.setValues(String.valueOf(0), String.valueOf(rate));
                            fpsControl = new FpsCaptureAction(this, newItem, rate);
                        } else {
                            // otherwise show a menu of fps options.
                            int i = 0;
                            String naming;
                            Map<String, Integer> nameToSpeed = new HashMap<String, Integer>();
                            Map<Integer, String> speedToName = new HashMap<Integer, String>();
                            List<String> sorted = new ArrayList<String>();
                            // Each "selectN" entry gives a menu name, its fps number and the text
                            // shown when that rate is current; the menu order is the reverse of
                            // the pref order.
                            while ((naming = prefs.getValue(newItem.getPrefix() + ".select" + i, "name")) != null) {
                                String value = prefs.getValue(newItem.getPrefix() + ".select" + i, "fps");
                                String display = prefs.getValue(newItem.getPrefix() + ".select" + i, "display");
                                i++;
                                nameToSpeed.put(naming, Integer.valueOf(value));
                                speedToName.put(Integer.valueOf(value), display);
                                sorted.add(naming);
                            }
                            Collections.reverse(sorted);
                            if (nameToSpeed.isEmpty()) {
                                Log.info("Not adding FpsSelect since there are no SizeSelect params set.");
                                counter++;
                                continue;
                            } else {
                                // now find the current fps and select it.
                                int currentFps = captureSettings.getFps(10);
                                String selectedName = speedToName.get(currentFps);
                                // The label is the "display" text of the entry whose fps equals
                                // the current rate; when no entry has that rate, speedToName
                                // returns null and the label is null.
                                newItem.setLabels(new String[]{selectedName});
                                newItem.addListener(new FpsSelectAction(this, newItem, sorted, nameToSpeed, newItem, speedToName));
                            }
                        }
                    } else {
                        counter++;
                        continue;
                    }
                } else if (controlType.equalsIgnoreCase("RestartButton") || controlType.equalsIgnoreCase("CancelButton")) {
                    newItem.addListener(new DeleteConfirmAction(this, newItem));
                } else if (controlType.equalsIgnoreCase("DoneButton") ) {
                    newItem.addListener(new DoneAction(this));
                } else if (controlType.equalsIgnoreCase("MicVolume")) {
                    newItem.addListener(new MicVolumeStarter(this, newItem));
                    // optional item for when no audio is selected.
                    ControlItem noAudioFound = ControlItem.exists(newItem.getPrefix() + ".noaudio", prefs) ? new ControlItem(newItem.getPrefix() + ".noaudio", prefs) : null;
                    if (noAudioFound != null) {
                        newItem.setPainter(new NoAudioAction(this, noAudioFound, newItem));
                    }
                } else if (controlType.equalsIgnoreCase("ScreenShot")) {
                    newItem.addListener(new ScreenCaptureAction(this));
                } else if (controlType.equalsIgnoreCase("WebCamOnly")) {
                    FrameBorder disabledFrame = prefs.getBackgroundImage(newItem.getPrefix() + ".off");
                    // The item shows as active while web cam only mode is on, and its ".off"
                    // background is used by the painter for the other state.
                    newItem.setActive(webCamOnly);
                    newItem.setPainter(new ItemPainter(this, disabledFrame)); // use overriding theme for on/off.
                    newItem.addListener(new WebCamOnlyToggle(this));
                } else if (controlType.equalsIgnoreCase("WebCamSelect")) {
                    newItem.addListener(new WebCamSelectAction(this, newItem));
                } else if (controlType.equalsIgnoreCase("PlaceHolder")) {
                    newItem.setLabels(new String[0]);
                } else if (controlType.equalsIgnoreCase("Skip")) {
                    // A Skip entry uses up its pref index without adding an item or spacing.
                    counter++;
                    continue;
                } else if (controlType.equalsIgnoreCase("ControlButton")) {
                    String controlText =  prefs.getValue(newItem.getPrefix(), "controlId");
                    newItem.setLabels(new String[0]);
                    newItem.addListener(new ReviewSelectionAction(this, controlText));
                } else if (controlType.equalsIgnoreCase("ToggleAdvanced")) {
                    newItem.setLabels(new String[0]);
                    newItem.setActive(advancedMode);
                    newItem.addListener(new ToggleAction(this));
                } else if (controlType.equalsIgnoreCase("ConfigButton")) {
                    newItem.setLabels(new String[0]);
                    newItem.addListener(new ConfirmHandler(this));
                } else if (controlType.equalsIgnoreCase("ToggleAnnotate")) {
                    if (webCamOnly) {
                        counter++;
                        continue;
                    } else {
                        newItem.setLabels(new String[0]);
                        // The item shows as active when the recording state is annotating, and it
                        // is left out in web cam only mode.
                        newItem.setActive(recordingState.isAnnotating());
                        newItem.addListener(new FinishSelectionAction(this));
                    }
                } else {
                    throw new IllegalArgumentException("Control type isn't recognized: " + controlType);
                }
                items.add(newItem);
                // The per-item "itemN.space" pref uses the pref index, so spacing stays tied to
                // the configured slot even when earlier items were skipped.
                int space = Integer.valueOf(prefs.resolveValue(controlFrameName, "item" + counter + ".space", String.valueOf(itemSpace)));
                itemSpacings.add(space);
            }
            counter++;
        }
    }

    // frees up non-garbage collected resources
    final void releaseResources() {
        // The prefs listener is removed first so no further config changes reach the bar while it
        // is torn down.
        prefs.removeListener(configListener);
        // Monitors are stopped and cleared before the lines they were built on are closed below.
        if (micMonitor != null) {
            micMonitor.stop();
            micMonitor = null;
        }
        if (internalMonitor != null) {
            internalMonitor.stop();
            internalMonitor = null;
        }
        // The recording state is released before any audio line is closed.
        recordingState.release();
        Log.info("Checking if target line should be closed.");
        if (micLine != null) {
            // The mic line is handed back through capture.closeLine, since capture.openLine opened
            // it. The internal line came from AudioDevices.openInternalLine() and is closed directly.
            capture.closeLine(micLine);
            micLine = null;
        }
        if (internalLine != null) {
            internalLine.close();
            internalLine = null;
        }
        if (mainFrame != null) {
            mainFrame.dispose();
        }
    }

    // redraws the image to be used by the main control window
    final void renderImage() {
        if (window == null) {
            return;     //not initialized yet
        }
        // A fresh ARGB image the size of the window is drawn fully and only then stored in image,
        // so the field never holds a half-drawn frame.
        BufferedImage newImage = new BufferedImage(window.getWindowWidth(), window.getWindowHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)newImage.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // paint the background frame
        currentSkin.paint(g, 0, 0, window.getWindowWidth(), window.getWindowHeight());
        // paint each item at the given location.            
        int x = currentSkin.leftImage() != null ? currentSkin.leftImage().getWidth(null) : 0;
        int i = 0;
        for (ControlItem item : items) {
            // The y offset centres each item against the skin's image height, as in findItemAt and
            // itemLocation, so hit testing matches what is drawn.
            int y = currentSkin.hasImage() ? (currentSkin.imageSize().height - item.getSize().height) / 2 : 0;
            // Each item draws from its own origin; translating back afterwards keeps later items
            // at their own offsets.
            g.translate(x, y);
            item.draw(g);
            g.translate(-x, -y);
            x += item.getSize().width + itemSpacings.get(i++);
        }
        g.dispose();
        image = newImage;
    }

    /**
     * Clipped times always use tenths; otherwise a label set through setTimeLabel wins over the
     * formatted time.
     */
    String formatTimeDetail(long duration, boolean clipped) {
        if (clipped) {
            return formatTime(duration, true);
        }
        if (timeOverride != null) {
            return timeOverride;
        }
        return formatTime(duration, false);
    }

    /**
     * For 3,725,400 ms, seconds total 3725, giving 5 s, 62 min and 4 tenths; since 62 is over 60
     * this becomes "1:02:05", or "1:02:05.4" when clipped. For 125,300 ms it gives "2:05" or
     * "2:05.3".
     */
    String formatTime(long duration, boolean clipped) {
        int ms = (int) duration / 1000;
        int sec = ms % 60;
        int min = ms / 60;
        int tenths = (int) (duration % 1000) / 100;
        if (min > 60) {
            int hour = min / 60;
            min = min % 60;
            return !clipped ? String.format("%d:%02d:%02d", hour, min, sec) : String.format("%d:%02d:%02d.%d", hour, min, sec, tenths);
        } else {
            return !clipped ? String.format("%d:%02d", min, sec) : String.format("%d:%02d.%d", min, sec, tenths);
        }
    }

    String currentTimeText(long duration, ControlItem item) {
        // Durations over 3,600,000 ms, one hour, read the "format.withhours" pref; both keys are
        // looked up under the item's ".current" prefix and default to "%d:%02d".
        String pattern = (duration > 3600000) ? "format.withhours" : "format";
        pattern = prefs.resolveValue(item.getPrefix() + ".current", pattern, "%d:%02d");
        return formatWithPattern(duration, pattern);
    }

    /**
     * Same rule as currentTimeText, but looked up under the item's ".total" prefix, so current and
     * total times can use different patterns.
     */
    String totalTimeText(long duration, ControlItem item) {
        String pattern = (duration > 3600000) ? "format.withhours" : "format";
        pattern = prefs.resolveValue(item.getPrefix() + ".total", pattern, "%d:%02d");
        return formatWithPattern(duration, pattern);
    }

    private String formatWithPattern(long duration, String pattern) {
        // From an hour upward, hours, minutes, seconds and tenths are passed, and below that,
        // minutes, seconds and tenths; String.format ignores unused arguments, so the default
        // "%d:%02d" prints 125,300 ms as "2:05".
        int ms = (int) duration / 1000;
        int sec = ms % 60;
        int min = ms / 60;
        int tenths = (int) (duration % 1000) / 100;
        if (min >= 60) {
            int hour = min / 60;
            min = min % 60;
            return String.format(pattern, hour, min, sec, tenths);
        } else {
            return String.format(pattern, min, sec, tenths);
        }
    }

    // move it so that if near the bottom, it goes over the top if there is room.
    public final void repositionWindow() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle captureRegion = captureFrame.getCaptureRect();
        Point point = captureRegion.getLocation();
        Dimension size = captureRegion.getSize();
        int lineWidth = captureFrame.getLineWidth();
        // Compares only the region's size with the screen size, not its position.
        if (screenSize.equals(size)) {
            return; // skip when the capture region covers the whole screen
        }
        // by default put it under the capture window
        Point location = new Point(point.x - lineWidth, point.y + size.height + lineWidth + margin);
        // default skin
        FrameBorder skin = normalSkin;
        // The window stays below the region only when it fits on screen and captureSettings.isControlsAbove() is
        // false. Otherwise it moves above when there is room above or when the position below
        // starts past the bottom edge. If neither holds, it keeps the below position with the
        // normal skin.
        if (location.y + window.getWindowHeight() <= screenSize.height && (location.y + window.getWindowHeight() > screenSize.height || !captureSettings.isControlsAbove())) {
            if (alignment.equalsIgnoreCase("center")) {
                location.setLocation(location.x + captureRegion.width / 2 + lineWidth - window.getWindowWidth() / 2, location.y);
            }
        } else if (point.y - window.getWindowHeight() - margin > 0 || location.y - margin >= screenSize.height) {
            // put it above the capture window
            location = new Point(point.x - lineWidth, point.y - window.getWindowHeight() - lineWidth - margin);
            // when on top, use on top skin
            if (ontopSkin != null) {
                skin = ontopSkin;
            }
        }
        // The image is redrawn only when the skin actually changes, since both skins may differ in
        // images.
        if (skin != currentSkin) {
            currentSkin = skin;
            renderImage();
        }
        window.setWindowLocation(location);
    }

    public int askChoice(String posMsg, String[] options, int defaultOption) {
        return askChoiceAt(posMsg, options, defaultOption, false);
    }

    public int askChoiceAt(String message, String[] options, int defaultOption, boolean atCaptureWindow) {
        // Without a message or with fewer than two usable options, no dialog appears and the
        // default index is returned as the answer.
        if (message == null || options.length <= 1 || options[0] == null || options[1] == null) {
            return defaultOption;
        }
        Point at = window.getWindowLocation();
        if (!atCaptureWindow) {
            at.translate(window.getWindowSize().width / 2, window.getWindowSize().height / 2);
        } else {
            Rectangle captureArea = captureFrame.getCaptureRect();
            at = new Point(captureArea.x + captureArea.width / 2, captureArea.y + captureArea.height / 2);
        }
        // The dialog is anchored to a hidden-border, always-on-top frame placed at the chosen
        // point, so it opens there and stays above other windows.
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(at);
        frame.setVisible(true);
        try {
            // Blocks until the user answers; JOptionPane returns the chosen option's index, or
            // CLOSED_OPTION when the dialog is dismissed.
            return JOptionPane.showOptionDialog(frame, message, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[defaultOption]);
        } finally {
            frame.setVisible(false);
            frame.dispose();
        }
    }

    /**
     * Shows a blocking message centred on the bar using the same temporary anchor frame as
     * askChoiceAt, then removes the frame.
     */
    public void showInfo(String message) {
        Point at = window.getWindowLocation();
        at.translate(window.getWindowSize().width / 2, window.getWindowSize().height / 2);
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(at);
        frame.setVisible(true);
        JOptionPane.showMessageDialog(frame, message, "", JOptionPane.INFORMATION_MESSAGE);
        frame.setVisible(false);
        frame.dispose();
    }

    /**
     * Same as showInfo but titled "Error" with the error icon.
     */
    public void showError(String message) {
        Point at = window.getWindowLocation();
        at.translate(window.getWindowSize().width / 2, window.getWindowSize().height / 2);
        Frame frame = new Frame();
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setUndecorated(true);
        frame.setLocation(at);
        frame.setVisible(true);
        JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
        frame.setVisible(false);
        frame.dispose();
    }

    void switchWebCam(int deviceIndex) {
        // The old stream is torn down in order: stop the native listener, clear the frame
        // callback, then hide and detach the player.
        if (webCamWindow != null) {
            Native.stopWebCamListener();
            recordingState.setWebcamCallback(webCamName, null);
            webCamWindow.setShown(false);
            webCamWindow.detach();
            webCamWindow = null;
        }
        // Passing -1 while in web cam only mode also leaves that mode, restores the capture layout
        // and returns the stream size to the default.
        if (deviceIndex == -1 && webCamOnly) {
            webCamOnly = false;
            updateRecordingMode();
            currentSize = defaultSize;
        }
        webCamIndex = deviceIndex;
        if (webCamIndex != -1) {
            // In web cam only mode the location is null because positionWebCamWindow places the
            // player afterwards; otherwise the saved location is reused.
            Point location = webCamOnly ? null : captureSettings.getWebCamLocation();
            webCamOpening = false;
            webCamWindow = new FloatingPlayer(frame, captureFrame, currentSize, location);
            webCamWindow.setShown(true);
            webCamWindow.setLocked(webCamOnly);
            recordingState.setWebcamCallback(webCamName, new WebcamFrameListener(this));
            // The stream is opened at currentSize, so any size change requires calling this again.
            // The frame rate is 15 in web cam only mode and AppConstants.WEBCAM_FPS otherwise.
            Native.startWebCamListener(new WebcamFrameHandler(this), webCamIndex, webCamOnly ? 15 : AppConstants.WEBCAM_FPS, currentSize.width, currentSize.height);
        }
    }

    /**
     * Must run once per mode change; resizedToCapture carries whether the capture frame was
     * hidden, so leaving the mode either shows the frame again or goes back to full screen.
     */
    final void updateRecordingMode() {
        if (webCamOnly) {
            // A visible capture frame is hidden and remembered; when none was shown the recording
            // was full screen, so full screen is switched off instead.
            if (captureFrame.isShown()) {
                resizedToCapture = true;
                captureFrame.setShown(false);
            } else {
                resizedToCapture = false;
                recordingState.setFullScreen(false);
            }
        } else {
            if (resizedToCapture) {
                captureFrame.setShown(true);
                repositionWindow();
            } else {
                recordingState.setFullScreen(true);
            }
        }
    }

    /**
     * Needs a non-null webCamWindow. On a 1920x1080 screen a 640x480 player goes to (640, 300) and
     * a 300x40 bar to (810, 790); the player's top is never above y 20.
     */
    final void positionWebCamWindow() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point windowLocation = new Point(screenSize.width / 2 - webCamWindow.getOverlayWidth() / 2, screenSize.height / 2 - webCamWindow.getOverlayHeight() / 2);
        if (windowLocation.y < 20)
        {
            windowLocation.y = 20;
        }
        webCamWindow.setOverlayLocation(windowLocation);
        // reposition the control window
        windowLocation.y += webCamWindow.getOverlayHeight() + 10;
        windowLocation.x = screenSize.width / 2 - window.getWindowSize().width / 2;
        // When the bar would run off the bottom it is pulled up to end 50 pixels above the screen
        // edge, even if it then overlaps the player.
        if (windowLocation.y + window.getWindowSize().height > screenSize.height) {
            windowLocation.y = screenSize.height - 50 - window.getWindowSize().height;
        }
        window.setWindowLocation(windowLocation);
        window.setShown(true);
    }

    // loads the sizes the web cam supports, sorted.
    private void loadWebCamSizes(int deviceIndex) {
        // The list is cleared before the query and sorted right after findWebCamSizes returns.
        webCamSizes.clear();
        Native.findWebCamSizes(new PresetSizeListener(this), deviceIndex);
        Collections.sort(webCamSizes, new SizeComparator(this));
    }

    /**
     * An index of -1 means no camera and clears the name. A saved web cam size is used only when
     * the camera reports it, otherwise 320x240 is used.
     */
    void selectSize(int i, String currentName) {
        currentSize = defaultSize;
        webCamName = i == -1 ? null : currentName;
        if (i != -1 && webCamOnly) {
            loadWebCamSizes(i);
            currentSize = captureSettings.getWebCamSize(defaultSize);
            if (!webCamSizes.contains(currentSize)) {
                currentSize = defaultSize;
            }
        }
        // When the camera is turned off in screen mode, the player's position is saved first so it
        // can be restored later.
        if (webCamWindow != null && !webCamOnly && i == -1) {
            captureSettings.setWebCamLocation(webCamWindow.getOverlayLocation());
        }
        switchWebCam(i);
        if (webCamOnly) {
            positionWebCamWindow();
        }
        // Rebuild, resize, render and refresh must follow in this order: widths depend on the new
        // items, and the image must match the new window size.
        rebuildItems();
        resizeWindowToItems();
        renderImage();
        window.refresh();
    }

    // switches between web cam only mode and screen capture mode.
    final void toggleWebCamOnly() {
        // Without a selected camera there is nothing to toggle.
        if (webCamIndex == -1) {
            return;
        }
        // Leaving screen mode saves the player's position first, for use the next time screen mode
        // opens the player.
        if (webCamWindow != null && !webCamOnly) {
            captureSettings.setWebCamLocation(webCamWindow.getOverlayLocation());
        }
        webCamOnly = !webCamOnly;
        if (webCamWindow != null) {
            webCamWindow.setLocked(webCamOnly);
        }
        if (webCamOnly) {
            // The capture frame is hidden before the stream is reopened, and the camera's sizes
            // are loaded so the saved size can be checked against them.
            updateRecordingMode();
            loadWebCamSizes(webCamIndex);
            currentSize = captureSettings.getWebCamSize(defaultSize);
            if (!webCamSizes.contains(currentSize)) {
                currentSize = defaultSize;
            }
            // remember where the web cam window was
            if (webCamWindow != null) {
                // Read before switchWebCam, which detaches and replaces webCamWindow.
                lastPosition = webCamWindow.getOverlayLocation();
            }
            switchWebCam(webCamIndex);
            positionWebCamWindow();
        } else {
            // The stream is reopened only when its size must change back to the default.
            if (!currentSize.equals(defaultSize)) {
                currentSize = defaultSize;
                switchWebCam(webCamIndex);
            }
            updateRecordingMode();
            // put the web cam window back where it was.
            if (webCamWindow != null) {
                // lastPosition is the player position saved on the last entry into web cam only
                // mode; it is null if no player existed then.
                webCamWindow.moveTo(lastPosition);
            }
        }
        // Rebuilt afterwards because SizeSelect, FpsSelect, ToggleAnnotate and WebCamOnly items
        // all depend on the new mode.
        rebuildItems();
        resizeWindowToItems();
        renderImage();
        window.refresh();
    }
}
