/*
 * Builds the playback control bar shown under a player image and keeps its layout, trim state and
 * time labels. The constructor reads trim marks, creates the player image and reads the bar
 * background. It then lays out the configured items, places image and bar in the parent container
 * with a BorderLayout, renders the bar into a cached image and attaches settings, playback and
 * resize listeners. renderControls, controlAt, controlLocation and setFlexibleWidth all walk items
 * left to right from the border's left cap, adding each width plus its spacing, so items and
 * spacings must stay parallel. The last constructed instance is held statically for
 * setTimeWindowVisible.
 */
package com.lorromex.display;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.KeyHandlers;
import com.lorromex.common.Log;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TimeFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerControls {
    Container parentContainer, controlsPanel;
    ScreencastFrameDisplayProperties settings;
    FrameBorder border;
    /**
     * Parallel lists: spacings.get(k) is the pixel gap after items.get(k). layoutControls adds one
     * entry to each per item, and every layout walk reads both by the same index.
     */
    List<ControlItem> items = new ArrayList<ControlItem>();
    List<Integer> spacings = new ArrayList<Integer>();
    /**
     * Output of renderControls, replaced by a new image on every render.
     */
    BufferedImage cachedImage;
    PlaybackControl playback;
    PlayImageContainer imageContainer;
    /**
     * Untrimmed times in milliseconds; the time labels subtract both trims from durationMs
     * themselves.
     */
    long positionMs, durationMs;
    /**
     * Trim lengths from the marks, narrowed to int; currentSecond, the time labels and
     * seekOffsetMs read these.
     */
    int leadingTrimMs = 0, trailingTrimMs = 0;
    /**
     * Read and written by playbackPosition and the two trim setters. A trailingStartMs of 0 means
     * no trailing trim, so playbackPosition then applies no upper cap.
     */
    private long leadingTrimLong = 0l,
            trailingStartMs = 0l;
    int trackX, trackWidth;
    Dragging dragState;
    int dragStartX, dragStartTrimMs;
    boolean mouseDown;
    boolean pendingSeek;
    long seekStartMs, lastClickTime;
    Point mouseOrigin;
    /**
     * -1 means no seek is pending; playbackPosition and both trim setters reset it to that.
     */
    long pendingSeekMs = -1l;
    long lastUpdateMs;
    List<ItemSelector> selectorItems = new ArrayList<ItemSelector>();
    private Dimension fullSize;
    StateListener2 settingsListener;
    KeyListener keyListener;
    /**
     * Maps a mark id to an offset in the trimmed timeline; seekOffsetMs adds the leading trim
     * back.
     */
    Map<Integer, Long> markOffsets = new HashMap<Integer, Long>();
    Rectangle bounds;
    int selectedIndex;
    boolean timeOverlay = false;
    HtmlFloatingWindow timeWindow;
    String timeHtml;
    int headX;
    ControlItem sliderItem;

    /**
     * Overwritten by every constructor call, so the static setter acts on the most recently built
     * controls.
     */
    static PlayerControls instance = null;
    public static void setTimeWindowVisible(boolean bv) {
        if (null == instance) {
            return;
        }
        if (null == instance.timeWindow) {
            return;
        }
        // The flag is inverted: true hides the time window and false shows it. Nothing happens
        // before any instance exists or when it has no time window.
        instance.timeWindow.setVisible(!bv);
    }

    /**
     * create a new PlayerControls given a Container and
     * a ScreencastFrameDisplayProperties instance which defines
     * how this should be displayed.
     * @param p the Container in which this should be displayed
     * @param s the ScreencastFrameDisplayProperties defining the look of the
     * control.
     * @param dur the duration of the screencast, in milliseconds.
     * @param opt_dim preferred size of the player image.
     */
    public PlayerControls(Container p, ScreencastFrameDisplayProperties s,
            long currentPos, long dur, Dimension opt_dim, MarkPositions marks, PlaybackControl playbackControl) {
        instance = this;
        parentContainer = p;
        settings = s;
        positionMs = currentPos;
        durationMs = dur;
        playback = playbackControl;
        // A mark starting at 0 ms is the leading trim, and any other mark is the trailing trim,
        // with the last such mark winning. Example: marks (0, 2000) and (58000, 2000) give a
        // leading trim of 2000, trailingStartMs 58000 and trailingTrimMs 2000.
        if (null != marks) {
            for (MarkPositions.Mark m : marks.getMarks()) {
                if (m.startMS == 0l) {
                    this.leadingTrimMs = (int) m.lenMS;
                    this.leadingTrimLong = m.lenMS;
                } else {
                    this.trailingStartMs = m.startMS;
                    this.trailingTrimMs = (int) m.lenMS;
                }
            }
        }
        imageContainer = new PlayerImage(this);
        imageContainer.setBorderColor(settings.getColor("playercontrols", "picborder.color"));
        imageContainer.setBorderEnabled(true);
        border = settings.getBackground("playercontrols", true);
        this.timeOverlay = settings.getBoolean("playercontrols","timeoverlay", Boolean.FALSE);
        this.timeHtml = settings.getValue("playercontrols", "time.window.html");
        // A configured time-window HTML template turns the overlay flag off, so the constructor
        // then skips showTimeWindow.
        if (null != this.timeHtml) {
            this.timeOverlay = false;
        }
        fullSize = opt_dim;
        // Must follow the border and fullSize assignments above, because a SizeSelect item reads
        // border.imageSize() and fullSize during layout.
        layoutControls();
        controlsPanel = new ControlsPanel(this);
        ItemMouseHandler2 listener = new ItemMouseHandler2(this);
        controlsPanel.addMouseListener(listener);
        controlsPanel.addMouseMotionListener(listener);
        keyListener = new PlayerKeyListener(this);
        KeyHandlers.addKeyListener(keyListener);

        // The bar height comes from the border's fill image, and imageSize throws
        // IllegalArgumentException when the border has none. The width is kept at least 1 even
        // before the container has a size.
        Dimension dim = new Dimension(Math.max(1, parentContainer.getWidth()), border.imageSize().height);
        Log.info("Player controls size: " + dim);
        controlsPanel.setSize(dim.width, dim.height);
        controlsPanel.setPreferredSize(dim);
        imageContainer.setPreferredSize(fullSize);
        Log.info("Player image size: " + fullSize);
        parentContainer.setLayout(new BorderLayout(0, 0));
        parentContainer.add(imageContainer, BorderLayout.CENTER);
        parentContainer.add(controlsPanel, BorderLayout.SOUTH);
        parentContainer.setBackground(Color.GRAY);
        parentContainer.validate();

        // Runs after setSize because renderControls sizes its buffer from the panel's width and
        // height.
        renderControls();
        controlsPanel.repaint();
        settings.addListener(settingsListener = new StateTarget(this));
        playback.attach(imageContainer, new PlaybackTimeListener(this));
        imageContainer.addResizeListener(new PlayerControlsResizer(this));
        if (this.timeOverlay) {
            this.showTimeWindow();
        }
    }

    /**
     * Schedules a DisplayCleanupTask on the event queue.
     */
    public void refreshAsync() {
        EventQueue.invokeLater(new DisplayCleanupTask(this));
    }

    /**
     * @return the trimmed duration in seconds, rounded up when more than
     * 100 ms remain.
     */
    public int currentSecond() {
        // Example: durationMs 65150 with no trims gives 65 s with 150 ms left over, which exceeds
        // 100 and yields 66; 65080 yields 65.
        long mark = durationMs - leadingTrimMs - trailingTrimMs;
        int second = (int) (mark / 1000l);
        if ((mark % 1000l) > 100) {
            second++;
        }
        return second;
    }

    /**
     * Schedules a TrimResetRunner on the event queue.
     */
    public void updateAsync() {
        EventQueue.invokeLater(new TrimResetRunner(this));
    }

    /**
     * click the play button.
     * @return true if play button was found.
     */
    public boolean pressPlayButton() {
        // The type match here is exact and case-sensitive, unlike the case-insensitive checks in
        // layoutControls, and only the first match is clicked.
        for (ControlItem c : items) {
            if (c.getType().equals("PlayButton")) {
                c.click();
                return true;
            }
        }
        return false;
    }

    /**
     * click the pause button.
     * @return true if pause button was found.
     */
    public boolean pressPauseButton() {
        for (ControlItem c : items) {
            if (c.getType().equals("PauseButton")) {
                c.click();
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds items and spacings from settings, reading item0.id, item1.id and so on until the
     * first missing index, so numbering must be contiguous. Each type gets its own listeners or
     * painter.
     */
    final void layoutControls() {
        items.clear();
        spacings.clear();

        // A non-numeric itemspacing makes Integer.valueOf throw NumberFormatException.
        int defaultSpace = Integer.valueOf(settings.resolveValue("playercontrols", "itemspacing", "5"));
        int i = 0;
        { String id;
            while ((id = settings.getValue("playercontrols", "item" + i + ".id")) != null) {
                // The settings prefix comes from the id, not the index, so two indices with the
                // same id share one set of item settings.
                final ControlItem item = new ControlItem("item." + id, settings);
                final String itemType = item.getType();

                if (itemType.equalsIgnoreCase("PlayButton")) {
                    // The play button
                    item.addListener(new FrameOverlayListener(this));
                } else if (itemType.equalsIgnoreCase("PauseButton")) {
                    // The pause button
                    item.addListener(new PlayerPauseAction(this));
                } else if (itemType.equalsIgnoreCase("PositionTime")) {
                    // position time, like the position slider but no timemarks
                    item.setValues(formatCurrent(positionMs, item),
                            formatTotal(durationMs - leadingTrimMs - trailingTrimMs, item));
                } else if (itemType.equalsIgnoreCase("EmptySpace")) {
                    // the flexible empty space
                    item.setLabels(new String[0]);
                    // Flexible items have their width recomputed from the leftover bar width on
                    // every render.
                    item.setFlexible(true);
                } else if (itemType.equalsIgnoreCase("PlaceHolder")) {
                    item.setLabels(new String[0]);
                } else if (itemType.equalsIgnoreCase("ControlButton")) {
                    // generic button with a control id.
                    String controlId = settings.getValue(item.getPrefix(), "controlId");
                    item.setLabels(new String[0]);
                    item.addListener(new ControlIdAction(this, controlId));
                } else if (itemType.equalsIgnoreCase("PositionSlider")) {
                    // The position slider
                    item.setValues(formatCurrent(positionMs, item),
                            formatTotal(durationMs - leadingTrimMs - trailingTrimMs, item));
                    FrameBorder subMinor = settings.getBackground(item.getPrefix() + ".timemark.submin", false);
                    FrameBorder minor = settings.getBackground(item.getPrefix() + ".timemark.min", false);
                    Font timeMarkFont = settings.getFont(item.getPrefix() + ".timemark.min");
                    Color timeMarkFontColor = settings.getColor(item.getPrefix(), "timemark.min.font.color");
                    int timeMarkFontTop = settings.getInteger(item.getPrefix(), "timemark.min.y", 16);
                    FrameBorder fill = settings.getBackground(item.getPrefix() + ".fill", false);
                    FrameBorder head = settings.getBackground(item.getPrefix() + ".head", false);
                    FrameBorder leftUnder = settings.getBackground(item.getPrefix() + ".under.left", false);
                    FrameBorder rightUnder = settings.getBackground(item.getPrefix() + ".under.right", false);
                    FrameBorder centerUnder = settings.getBackground(item.getPrefix() + ".under.fill", false);
                    // Play-through is enabled only when all three under backgrounds are
                    // configured.
                    boolean playThrough = null != leftUnder && null != rightUnder && null != centerUnder;
                    // The slider's own frame border must have left and right images. Their widths
                    // become the track insets given to the painter and to the player drag handler.
                    int leftOffset = item.getFrameBorder().leftImage().getWidth(null),
                            rightOffset = item.getFrameBorder().rightImage().getWidth(null);
                    item.setPainter(new PositionSliderControl(this, leftOffset, rightOffset, leftUnder, centerUnder, fill,
                            head, subMinor, minor, timeMarkFont, timeMarkFontColor, timeMarkFontTop, rightUnder));
                    item.addListener(new DragHandler(this, item));
                    item.addListener(new PlayerDragHandler(this, item, leftOffset, rightOffset, playThrough));
                    item.setFlexible(true);
                } else if (itemType.equalsIgnoreCase("ResetTrim")) {
                    item.addListener( new RefreshAction(this) );
                } else if (itemType.equalsIgnoreCase("SizeSelect")) {
                    Map<String,Dimension> resizes = new HashMap<String,Dimension>();
                    List<String> resizeNames = new ArrayList<String>();
                int j = 0;
                    Dimension currentDim = parentContainer.getSize();
                    // The current image area is the container size minus the bar height.
                    currentDim.height -= border.imageSize().height;
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    {
                        // Options select0, select1 and onward are read until the first missing
                        // name. From here id holds the option name; the item's prefix was already
                        // built from the outer id.
                        while ((id = settings.getValue(item.getPrefix()+".select" + j, "name")) != null) {
                            String sizeSpec = settings.getValue(item.getPrefix() + ".select" + j, "size");
                            j++;
                            Dimension dim = null;
                            // With fullSize 800x600, "0.5" gives 400x300 and "640" gives 640x480
                            // by keeping the aspect ratio. "320 x 240" splits on the x, with
                            // optional spaces, into 320x240. FULLSCREEN takes the screen size.
                            if (sizeSpec.equalsIgnoreCase("FULLSCREEN")) {
                                dim = screenSize;
                            } else if ( sizeSpec.equalsIgnoreCase("FULLSIZE") ) {
                                dim = new Dimension(fullSize);
                            } else {
                                String[] sSizeComponents = sizeSpec.split("\\s*x\\s*");
                                if (sSizeComponents.length == 1) {
                                    // it might be a fraction expressed as .xx or 0.xx
                                    // ints wouldn't start with those.
                                    int xWidth;
                                    // Only a leading 0 or dot marks a fraction, so "1.5" goes to
                                    // Integer.valueOf and throws NumberFormatException.
                                    if ( sizeSpec.startsWith("0") || sizeSpec.startsWith(".") ) {
                                        float xScale = Float.parseFloat(sizeSpec);
                                        xWidth = (int) ((float) fullSize.width * xScale);
                                    } else {
                                        xWidth = Integer.valueOf(sizeSpec);
                                    }
                                    // work out the height from the width and unaltered
                                    // aspect ratio.
                                    float xHeightPct = ((float) xWidth) / ((float) fullSize.width);
                                    int xHeight =  (int) ((float) fullSize.height * xHeightPct);
                                    dim = new Dimension(xWidth, xHeight);
                                } else {
                                    dim = new Dimension(Integer.valueOf(sSizeComponents[0]),
                                            Integer.valueOf(sSizeComponents[1]));
                                }
                            }

                            // Keeps an option only if it is smaller than fullSize in both
                            // dimensions, or if its spec is exactly FULLSIZE. A lowercase fullsize
                            // yields fullSize but fails this test, and FULLSCREEN is kept only
                            // when the screen is smaller than fullSize. A repeated name replaces
                            // its map entry but is listed twice in resizeNames.
                            if ( (dim.width < fullSize.width && dim.height < fullSize.height)
                                    || sizeSpec.equals("FULLSIZE") ) {
                            resizes.put(id, dim);
                            resizeNames.add(id);
                            } else {
                                Log.info("Ignoring size select that is too big or equal to current display: "
                                        + id);
                            }
                        }
                    }
                    // Fewer than two options leaves nothing to choose, so the item is dropped. i
                    // must still advance, or the outer loop would reread the same index forever.
                    if ( resizes.isEmpty() || resizes.size() == 1 ) {
                        // there are no params set, or there is only fullsize.  Skip it.
                        Log.info("Not adding SizeSelect there are no params set or there is only fullsize.");
                        i++;
                        continue;
                    }
                    // The label starts as the current size, such as "640 x 480", and is replaced
                    // by the name of an option whose size matches it exactly. Among several
                    // matches, the last in HashMap order wins.
                    item.setLabels(
                            new String[]{currentDim.width + " x " + currentDim.height}
                    );
                    for ( Map.Entry<String, Dimension> resize : resizes.entrySet() ) {
                        if ( resize.getValue().equals(currentDim) ) {
                            item.setLabels(
                                    new String[]{resize.getKey()});
                        }
                    }
                    item.addListener(new SizeSelectionTask(this, item, resizeNames,
                            resizes, item));
                } else {
                    // An unrecognized type aborts the whole layout, and the constructor with it.
                    throw new IllegalArgumentException("Control type isn't recognized: "
                            + itemType);
                }
                items.add(item);
                // Spacing is looked up by the settings index i, which still counts any SizeSelect
                // item dropped above.
                spacings.add(Integer.valueOf(settings.resolveValue("playercontrols", "item" + i + ".space",
                        String.valueOf(defaultSpace))));
                i++;
            }
        }
    }

    /**
     * A known mark's stored offset is shifted by the leading trim, so offset 3000 with a 2000 ms
     * trim gives 5000. An unknown mark id returns lastUpdateMS unchanged.
     */
    long seekOffsetMs(long lastUpdateMS, int mark_id) {
        if (markOffsets.containsKey(mark_id)) {
            return markOffsets.get(mark_id).longValue() + leadingTrimMs;
        } else {
            return lastUpdateMS;
        }
    }

    /**
     * Maps a raw time onto the trimmed timeline and snaps it through playback. Example: with
     * leading trim 2000 and trailingStartMs 58000, an input of 1500 clamps to 0 and 61000 becomes
     * 59000, capped to 57999.
     */
    long playbackPosition(long lastUpdateMS, boolean refresh) {
        pendingSeekMs = -1;
        long pvp = Math.max(0, lastUpdateMS - leadingTrimLong);
        if ( trailingStartMs > 0 ) {
            pvp = Math.min(pvp, trailingStartMs - 1);
        }
        return playback.snap(pvp, refresh);
    }

    /**
     * When a leading trim is already set, playback is first moved to 0. A positive value then
     * calls setRange(0, msecLead), while 0 only stores the value. Only leadingTrimLong is updated
     * here.
     */
    void setLeadingTrim(int msecLead) {
        pendingSeekMs = -1;
        if (leadingTrimLong != 0) {
            this.playback.setCurrent(0l);
        }
        if (msecLead > 0) {
            this.playback.setRange(0, msecLead);
        }
        this.leadingTrimLong = msecLead;
    }

    /**
     * Example: durationMs 60000 and msecLag 2000 give setRange(58000, 2000) and trailingStartMs
     * 58000. A msecLag of 0 skips setRange but stores 60000, so playbackPosition then caps at
     * 59999.
     */
    void setTrailingTrim(int msecLag) {
        pendingSeekMs = -1;
        if (trailingStartMs != 0) {
            this.playback.setCurrent(trailingStartMs);
        }
        if (msecLag > 0) {
            this.playback.setRange(durationMs - msecLag, msecLag);
        }
        this.trailingStartMs = durationMs - msecLag;
    }

    /**
     * draw the controls into the cached image for later display.
     */
    final void renderControls() {
        // Paints the border over the whole panel, then draws items left to right starting past the
        // border's left cap. Each flexible item is resized before it is drawn.
        BufferedImage buffer = new BufferedImage(Math.max(1, controlsPanel.getWidth()),
                controlsPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) buffer.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        border.paint(g, 0, 0, controlsPanel.getWidth(), controlsPanel.getHeight());
        int offset = (border.leftImage() != null ? border.leftImage().getWidth(null) : 0);
        int i = 0;
        for (ControlItem item : items) {
            if (item.isFlexible()) {
                setFlexibleWidth(item);
            }
            // Centers the item vertically in the border image height; a 40-pixel border and a
            // 24-pixel item give 8. The translation is undone after drawing so the next item
            // starts from the bar's origin.
            int yOffset = (border.imageSize().height - item.getSize().height) / 2;
            g.translate(offset, yOffset);
            item.draw(g);
            g.translate(-offset, -yOffset);
            offset += item.getSize().width + spacings.get(i++);
        }
        g.dispose();
        cachedImage = buffer;
    }

    /**
     * Hit test using the same walk as renderControls, so it relies on flexible widths from the
     * last render. It returns null in gaps and outside every item. An unclickable item also gives
     * null, without checking later items.
     */
    ControlItem controlAt(Point p) {
        int offset = (border.leftImage() != null ? border.leftImage().getWidth(null) : 0);
        int i = 0;
        for (ControlItem item : items) {
            int yOffset = (border.imageSize().height - item.getSize().height) / 2;
            Rectangle rect = new Rectangle(new Point(offset, yOffset), item.getSize());
            if (rect.contains(p)) {
                return (item.isClickable() ? item : null);
            }
            offset += item.getSize().width + spacings.get(i++);
        }
        return null;
    }

    /**
     * The panel must be showing, since getLocationOnScreen throws IllegalComponentStateException
     * otherwise. An item not in items makes controlLocation return null, and translate then throws
     * NullPointerException.
     */
    Point screenLocation(ControlItem item) {
        Point parentPoint = controlsPanel.getLocationOnScreen();
        Point desired = controlLocation(item);
        desired.translate(parentPoint.x, parentPoint.y);
        return desired;
    }

    Point controlLocation(ControlItem item) {
        int offset = (border.leftImage() != null ? border.leftImage().getWidth(null) : 0);
        int i = 0;
        for (ControlItem test : items) {
            if (test == item) {
                int yOffset = (border.imageSize().height - test.getSize().height) / 2;
                return new Point(offset, yOffset);
            }
            offset += test.getSize().width + spacings.get(i++);
        }
        return null;
    }

    /**
     * Leftover width is the panel width minus the left cap, every other item's width, every
     * spacing (the flexible item's own included) and the right cap. Example: a 500-pixel panel,
     * caps of 10 and 10, a fixed 40-pixel item and spacings 5 and 5 give 500 - 70 = 430. The
     * result can be zero or negative when fixed items fill the bar.
     */
    private void setFlexibleWidth(ControlItem flexible) {
        int offset = (border.leftImage() != null ? border.leftImage().getWidth(null) : 0);
        int i = 0;
        for (ControlItem test : items) {
            if (test == flexible) {
            } else {
                offset += test.getSize().width;
            }
            offset += spacings.get(i++);
        }
        if (border.rightImage() != null) {
            offset += border.rightImage().getWidth(null);
        }
        int width = controlsPanel.getWidth() - offset;
        flexible.setWidth(width);
    }

    String formatCurrent(long millis, ControlItem item) {
        // Times over one hour use the format.withhours key, others the plain format key, both
        // under the item's .current prefix.
        String defaultFormat = millis > (60 * 60 * 1000) ? "format.withhours" : "format";
        String format = settings.resolveValue(item.getPrefix() + ".current", defaultFormat, "%2d:%02d");
        return formatTime(millis, format);
    }

    String formatTotal(long millis, ControlItem item) {
        String defaultFormat = millis > (60 * 60 * 1000) ? "format.withhours" : "format";
        String format = settings.resolveValue(item.getPrefix() + ".total", defaultFormat, "%d:%02d");
        // Rounding happens before formatting, so a total with no tenths field shows the rounded-up
        // second.
        millis = roundDuration(millis, item);
        return formatTime(millis, format);
    }

    private long roundDuration(long millis, ControlItem item) {
        String format = settings.resolveValue(item.getPrefix() + ".total", "format", "%2d:%02d");
        // Counts the % signs: "%d:%02d" splits into "", "d:" and "02d", giving 2, so 65150 becomes
        // 66000 while 65080 stays. A format that also has a tenths field shows the exact value.
        int segmentCount = format.split("%").length - 1;
        if (segmentCount == 2) {
            if ((millis % 1000l) > 100l) {
                millis = (((millis / 1000l) * 1000l) + 1000l);
            }
        }
        return millis;
    }

    private String formatTime(long millis, String format) {
        // millis is narrowed to int before the division, so it must fit in an int. Example:
        // 3723450 ms gives hours 1, minutes 2, seconds 3 and tenth 4. Under an hour only minutes,
        // seconds and tenth are passed, and String.format ignores arguments the format does not
        // use.
        int secs = (int) millis / 1000;
        int seconds = secs % 60;
        int minutes = secs / 60;
        int tenth = (int) ((millis % 1000) / 100);

        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
            return String.format(format, hours, minutes, seconds, tenth);
        } else {
            return String.format(format, minutes, seconds, tenth);
        }
    }

    private void showTimeWindow() {
        // The overlay is installed on the player image, and a refresh makes it draw.
        this.imageContainer.setOverlay(new ShowTimeWindowTask(this));
        this.imageContainer.refresh();

    }

    private String formatDuration(long millis, boolean fraction) {
        String format;
        int secs = (int) millis / 1000;
        int seconds = secs % 60;
        int minutes = secs / 60;
        int tenth = (int) ((millis % 1000) / 100);

        int hours = 0;
        if (minutes > 60) {
            hours = minutes / 60;
            minutes %= 60;
            format = "%d:%02d:%02d";

            if (fraction) {
                format += ".%d";
                return String.format(format, hours, minutes, seconds, tenth);
            } else {
                return String.format(format, hours, minutes, seconds);
            }
        } else {
            format = "%d:%02d";

            if (fraction) {
                format += ".%d";
                return String.format(format, minutes, seconds, tenth);
            } else {
                return String.format(format, minutes, seconds);
            }
        }
    }

    final String buildTimeHtml() {
        // Splits the formatted position at dots into whole and fractional parts, using "0" when
        // there is no dot. These replace the POS_SUB_SEC and POS_SEC placeholders, so timeHtml
        // must be non-null.
        String posTime = TimeFormat.format(this.positionMs, true);
        String[] comps = posTime.split("\\.");
        String posSec = comps[0];
        String posSubSec = "0";
        if (comps.length > 1) {
            posSubSec = comps[1];
        }

        String rslt = timeHtml.replace("POS_SUB_SEC", posSubSec);
        rslt = rslt.replace("POS_SEC", posSec);
        return rslt;
    }

    /** What a drag on the position slider moves: the leading trim, the trailing trim or the head. */
    enum Dragging {
        start, end, normal
    }
}
