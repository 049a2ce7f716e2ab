/*
 * Shows frames in a small overlay window with a play, record or pause icon, placed away from the
 * capture area. onFrame queues a FrameRenderTask on the event thread, and drawFrame paints the
 * frame onto the canvas. findLocation picks the position at construction and in moveTo by trying
 * screen corners. constrainBounds shifts a proposed location sideways off the capture rectangle.
 * The record listener registered in the constructor is removed by detach before disposing.
 */
package com.lorromex.display;

import com.lorromex.common.ImageLoader2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class FloatingPlayer extends ImageOverlayWindow {

	/**
	 * Loaded once for the class; drawFrame draws one of them 10 pixels in from the bottom-left
	 * corner.
	 */
	private static final BufferedImage playIcon = ImageLoader2.loadImage("webcam_play.png");
	private static final BufferedImage recIcon = ImageLoader2.loadImage("webcam_rec.png");
	private static final BufferedImage pauseIcon = ImageLoader2.loadImage("webcam_pause.png");
	CaptureFrame controller;
	/**
	 * Set by findLocation when the controller is not shown or no corner is free; constrainBounds
	 * then leaves locations alone.
	 */
	private boolean offscreen;

	/**
	 * True only while the last frame drawn by drawFrame was in capture state; findLocation then
	 * returns null rather than an overlapping spot.
	 */
	private boolean recording;
	boolean locked;
	private int queuedFrames;
	int drawnFrames;
	private boolean suspended;
	private RecordListener recordListener = new FloatingPlayerListener(this);

	public FloatingPlayer(Frame owner, CaptureFrame recorder, Dimension itemSize, Point screenPos) {
		super(owner, defaultLocation(itemSize, 50), itemSize);

		setOverlayLocation(findLocation(recorder, itemSize, screenPos, 50));
		controller = recorder;
		controller.addRecordListener(recordListener);
	}

	public boolean isOffscreen() {
		return offscreen;
	}

	public void setLocked(boolean lock) {
		this.locked = lock;
	}

	public void setSuspended(boolean suspend) {
		// Only the change into suspension queues the hidden painter, so repeated calls queue it
		// once.
		if (suspend && !suspended) {
			EventQueue.invokeLater(new WebcamHiddenPainter(this));
		}
		suspended = suspend;
	}

	public void moveTo(Point location) {
		setOverlayLocation(findLocation(controller, this.getOverlaySize(), location, 50));
	}

	public void detach() {
		controller.removeRecordListener(recordListener);
		dispose();
	}

	public void onFrame(BufferedImage image, ScreencastFrameDisplay.State state) {
		// A frame is queued only once every frame queued before has been drawn, so only one is
		// pending at a time.
		if (queuedFrames > drawnFrames)
			return;
		queuedFrames++;
		EventQueue.invokeLater(new FrameRenderTask(this, image, state));
	}

	/**
	 * Skipped while suspended. With an overlay image set, the superclass renders. Otherwise the
	 * border and icon are drawn into the passed image itself before it is copied onto the canvas.
	 */
	void drawFrame(BufferedImage source, ScreencastFrameDisplay.State state) {
		if (suspended)
			return;
		if (overlayImage != null) {
			super.renderImage(source);
			return;
		}
		Graphics g = source.createGraphics();
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, source.getWidth() - 1, source.getHeight() - 1);
		recording = false;
		if (state == ScreencastFrameDisplay.State.play) {
			// Example: overlay height 240 and a 32-pixel icon put it at y 198.
			g.drawImage(FloatingPlayer.playIcon, 10, getOverlayHeight() - FloatingPlayer.playIcon.getHeight() - 10,
					null);
		} else if (state == ScreencastFrameDisplay.State.capture) {
			g.drawImage(FloatingPlayer.recIcon, 10, getOverlayHeight() - FloatingPlayer.recIcon.getHeight() - 10,
					null);
			recording = true;
		} else if (state == ScreencastFrameDisplay.State.pause) {
			g.drawImage(FloatingPlayer.pauseIcon, 10, getOverlayHeight() - FloatingPlayer.pauseIcon.getHeight() - 10,
					null);
		}
		g.dispose();
		Graphics gImage = getCanvas().getGraphics();
		if (gImage == null)
			return;
		gImage.drawImage(source, 0, 0, null);
		gImage.dispose();
	}

	@Override
	protected void constrainBounds(Dimension frameSize, Point location, Dimension d) {
		super.constrainBounds(frameSize, location, d);
		Rectangle captureRect = controller.getCaptureRect();
		// Nothing is shifted when the capture area matches the frame size, or when the window is
		// offscreen or locked.
		if (captureRect.getSize().equals(frameSize) || offscreen) {
			return;
		}
		if (locked)
			return;
		Point anchorPoint = getAnchorPoint();
		// Edge offsets are the anchor minus the location; left and top before the overlay size is
		// added, right and bottom after.
		int right = anchorPoint.x - location.x;
		int bottom = anchorPoint.y - location.y;
		int top = bottom;
		int left = right;
		bottom += getOverlayHeight();
		right += getOverlayWidth();
		// Right edge inside the capture columns with top or bottom inside its rows: location.x
		// grows by right minus capture x plus 1, e.g. right 150 at capture x 100 adds 51.
		if (right >= captureRect.x && right < captureRect.x + captureRect.width
				&& ((bottom + location.y > captureRect.y && bottom + location.y <= captureRect.y + captureRect.height) || (top + location.y > captureRect.y && top
						+ location.y <= captureRect.y + captureRect.height))) {
			location.x += right - captureRect.x + 1;
		} else if (left >= captureRect.x && left < captureRect.x + captureRect.width
				&& ((bottom + location.y > captureRect.y && bottom + location.y <= captureRect.y + captureRect.height) || (top + location.y > captureRect.y && top
						+ location.y <= captureRect.y + captureRect.height))) {
			// Left edge inside instead: moves left by the distance to the capture's right side,
			// e.g. x 100, width 200 and left 250 subtract 50.
			location.x -= (captureRect.x + captureRect.width) - left;
		}

	}

	/**
	 * Bottom-right corner inset by the margin, e.g. a 1920x1080 screen, 320x240 size and margin 50
	 * give (1550, 790).
	 */
	private static Point defaultLocation(Dimension size, int margin) {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		return new Point(dimension.width - size.width - margin, dimension.height - size.height - margin);
	}

	// Tries the screen corners in turn until one does not overlap the capture area.
	private Point findLocation(CaptureFrame recorder, Dimension dimension, Point location, int margin) {
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		offscreen = false;
		if (location != null) {
			// A location putting any part off the screen is dropped for the default corner.
			if (location.x < 0 || location.y < 0 || location.x + dimension.width > screenSize.width
					|| location.y + dimension.height > screenSize.height) {
				location = null;
			}

		}
		if (location == null)
			location = defaultLocation(dimension, margin);
		Rectangle rectangle = new Rectangle(location, dimension);
		if (!recorder.isShown()) {
			offscreen = true;
			return rectangle.getLocation();
		}
		// The given location is tried first, then bottom-right, bottom-left, top-left and
		// top-right.
		if (recorder.getCaptureRect().intersects(rectangle)) {
			rectangle.setLocation(new Point(screenSize.width - dimension.width - margin, screenSize.height
					- dimension.height - margin));
			if (recorder.getCaptureRect().intersects(rectangle)) {
				rectangle.setLocation(new Point(margin, screenSize.height - dimension.height - margin));
				if (recorder.getCaptureRect().intersects(rectangle)) {
					rectangle.setLocation(new Point(margin, margin));
					if (recorder.getCaptureRect().intersects(rectangle)) {
						rectangle.setLocation(new Point(screenSize.width - dimension.width - margin, margin));
						if (recorder.getCaptureRect().intersects(rectangle)) {
							// Repeats the search with the corners flush against the edges; that
							// call returns null only while recording, so otherwise its point is
							// used.
							Point newLocation = (margin > 0) ? findLocation(recorder, dimension, location, 0) : null;
							if (newLocation == null) {
								if (recording)
									return null;
								// Only reached at margin 0 when nothing fits: the bottom-right
								// corner is used and flagged offscreen.
								offscreen = true;
								newLocation = new Point(screenSize.width - dimension.width - margin, screenSize.height
										- dimension.height - margin);
							}
							rectangle.setLocation(newLocation);
						}
						return rectangle.getLocation();
					}
					return rectangle.getLocation();
				}
				return rectangle.getLocation();
			}
			return rectangle.getLocation();
		}
		return rectangle.getLocation();
	}
}
