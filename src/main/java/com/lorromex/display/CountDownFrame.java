/*
 * Paints a countdown into one image per call and hands each frame to host.frameSink. The image is
 * a darkened screen capture or a blank image. Each frame shows one centred message, an optional
 * band of markup text and a one-pixel marker. Fonts, the background patch and timing are computed
 * on the first call and kept in fields, while the image, border colour and sink are shared through
 * host. getDueTime reports -1 once the schedule is exhausted, and finish() clears the shared state
 * before calling onFinished.
 */
package com.lorromex.display;

import com.lorromex.ColorTracker;
import com.lorromex.CountdownPainter;
import com.lorromex.common.ImageLoader2;
import com.lorromex.common.Log;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Paints one countdown frame per call and hands it to host.frameSink. dueTime holds when the
 * next frame is due, and baseTime holds the position of the first drawn frame.
 */
class CountDownFrame implements CountdownPainter {
	/**
	 * Background patch behind the text area, copied on the first screen-capture frame and drawn
	 * back on later frames, because the reused image still holds the previous message.
	 */
	BufferedImage savedImage;
	long dueTime;
	long baseTime;
	Font topFont, bottomFont, countFont, boldFont;
	Color messageColor, boldColor;
	int imageY, imageX;

	final CountdownHost host;
	/**
	 * true if the bottom part of the screen (i.e. the band) is in the capture
	 * frame.
	 */
	final boolean bandInFrame;

	final Rectangle bounds;
	final String topText;
	final Font baseFont;
	final float topScale;
	final String bottomText;
	final float bottomScale;
	final float countScale;
	final CompletionCallback onFinished;

	CountDownFrame(CountdownHost host, Rectangle bounds, String topText, Font baseFont, float topScale,
			String bottomText, float bottomScale, float countScale, boolean bandInFrame,
			CompletionCallback onFinished) {
		super();
		this.host = host;
		this.bounds = bounds;
		this.topText = topText;
		this.baseFont = baseFont;
		this.topScale = topScale;
		this.bottomText = bottomText;
		this.bottomScale = bottomScale;
		this.countScale = countScale;
		this.bandInFrame = bandInFrame;
		this.onFinished = onFinished;
		dueTime = 0;
		baseTime = 0;
	}

	/**
	 * With count 5, interval 1000 and base B, frames are painted for sec 4 down to 0. The call due
	 * at B+5000 only advances the schedule, and after it the result is -1.
	 */
	public long getDueTime() {
		return dueTime <= host.count * host.intervalMs + baseTime ? dueTime : -1;
	}

	public void drawFrame(long pos) {
		long start = System.currentTimeMillis();
		int maxBaseline = 0;
		int maxSpacing = 0;
		try {
			// start is read before this pause, so the 200 ms is part of the delay later added to
			// baseTime.
			Thread.sleep(200L);
			// With screen capture the image is built once and reused; otherwise it is nulled after
			// each handoff and rebuilt here.
			if (host.image == null) {
				if (host.useScreenCapture) {
					Robot robot = new Robot();
					host.image = robot.createScreenCapture(bounds);
				} else {
					host.image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
				}

				// The marker colour is chosen to differ from the fresh image's corner pixel, so
				// the pixel painted at the end always changes it.
				if (host.image.getRGB(0, 0) == Color.RED.getRGB()) {
					host.borderColor = Color.GREEN;
				} else {
					host.borderColor = Color.RED;
				}

				Graphics2D g = (Graphics2D) host.image.getGraphics();
				Composite im = g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g.setColor(Color.BLACK);
				g.fillRect(0, 0, host.image.getWidth(), host.image.getHeight());
				g.setComposite(im);
				g.dispose();
			}

			// A null messageColor marks the first call. maxBaseline and maxSpacing are only filled
			// here, which is also the only call that can create savedImage.
			if (messageColor == null) {
				// text color check
				Graphics2D g = (Graphics2D) host.image.getGraphics();
				messageColor = host.theme.getFontColor("countdown.message");
				boldColor = host.theme.getFontColor("countdown.message.bold");

				if (topText != null) {
					// Each text is fitted to half the image height scaled by its factor and to the
					// full width.
					FontSpec fs = host.layoutText(g, baseFont, (int) (host.image.getHeight() * 0.5f * topScale),
							host.image.getWidth(), topText);
					topFont = fs.font;
					maxBaseline = Math.max(maxBaseline, fs.baseline);
					maxSpacing = Math.max(maxSpacing, fs.spacing);
				}
				if (bottomText != null) {
					FontSpec fs = host.layoutText(g, baseFont, (int) (host.image.getHeight() * 0.5f * bottomScale),
							host.image.getWidth(), bottomText);
					bottomFont = fs.font;
					maxBaseline = Math.max(maxBaseline, fs.baseline);
					maxSpacing = Math.max(maxSpacing, fs.spacing);
				}

				FontSpec fs = host.layoutText(g, baseFont, (int) (host.image.getHeight() * 0.5f * countScale),
						host.image.getWidth(), "0");
				countFont = fs.font;
				maxBaseline = Math.max(maxBaseline, fs.baseline);
				maxSpacing = Math.max(maxSpacing, fs.spacing);
				if (host.bottomMarkup != null) {
					// The band font targets half of the 15% band height.
					fs = host.layoutText(g, baseFont, (int) (host.image.getHeight() * 0.15f * 0.5f),
							host.image.getWidth(), host.bottomMarkup);
					boldFont = fs.font;
				}
				g.dispose();
			}
		} catch (Throwable e) {
			Log.error(e);
			return;
		}

		Graphics2D g = (Graphics2D) host.image.getGraphics();
		g.setColor(Color.WHITE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// dueTime is 0 on the first call, so sec starts at count-1 and drops by one for each
		// interval that dueTime passes baseTime.
		int sec = (int) (host.count - ((dueTime - baseTime) / host.intervalMs)) - 1;
		if (sec < 0) {
			dueTime += host.intervalMs;
			g.dispose();
			return;
		}

		String msg;
		// With count 3 and only bottomText, sec 2 shows bottomText and sec 1 and 0 are shifted to
		// show 2 and 1.
		if (sec == host.count - 1 && bottomText != null) {
			msg = bottomText;
			g.setFont(bottomFont);
		} else if (sec == 0 && topText != null) {
			msg = topText;
			g.setFont(topFont);
		} else {
			if (bottomText != null && topText == null) {
				sec = sec + 1;
			}
			msg = String.valueOf(sec);
			g.setFont(countFont);
		}

		int bandHeight = host.bottomMarkup != null ? (int) (host.image.getHeight() * 0.15f) : 0;
		int actualBandTop = (host.image.getHeight() - bandHeight);

		FontMetrics fm = g.getFontMetrics();
		int msgW = fm.stringWidth(msg);
		int msgH = fm.getAscent() - fm.getDescent() + fm.getLeading();

		// With bandInFrame, the message is pushed down by the band height, and the later
		// -actualBandTop offset draws the band at the top of the image.
		if (bandInFrame && host.bottomMarkup != null) {
			g.translate(0, bandHeight);
		}

		if (host.useScreenCapture) {
			if (savedImage == null) {
				// The patch is maxBaseline wide and maxSpacing tall. It is copied out because
				// getSubimage shares pixels with the image that later text is drawn on.
				imageX = (host.image.getWidth() / 2 - maxBaseline / 2);
				imageY = (actualBandTop - maxSpacing) / 2;
				BufferedImage capturedImage = host.image.getSubimage(imageX,
						((bandInFrame && host.bottomMarkup != null) ? imageY + bandHeight : imageY), maxBaseline,
						maxSpacing);
				savedImage = new BufferedImage(maxBaseline, maxSpacing, host.image.getType());
				Graphics img = savedImage.getGraphics();
				img.drawImage(capturedImage, 0, 0, null);
				img.dispose();
			} else {
				g.drawImage(savedImage, imageX, imageY, null);
			}
		}

		g.drawString(msg, host.image.getWidth() / 2 - msgW / 2, ((actualBandTop - msgH) / 2) + msgH);

		if (bandInFrame && host.bottomMarkup != null) {
			g.translate(0, (-1 * bandHeight));
		}

		if (host.bottomMarkup != null) {
			if (bandInFrame) {
				g.translate(0, -actualBandTop);
			}

			g.setColor(Color.BLACK);
			g.fillRect(0, actualBandTop, host.image.getWidth(), bandHeight);

			List<String> render = new ArrayList<String>();
			// "a<b>b</b>c" becomes a, b, c: even entries use messageColor and odd ones boldColor.
			// The -1 limit keeps trailing empty pieces, so the alternation holds.
			String[] fragments = host.bottomMarkup.split("<b>");

			if (fragments.length > 1) {
				render.add(fragments[0]);
				for (int i = 1; i < fragments.length; i++) {
					render.addAll(Arrays.asList(fragments[i].split("</b>", -1)));
				}
			} else {
				render.add(host.bottomMarkup);
			}

			g.setColor(messageColor);
			g.setFont(boldFont);
			FontMetrics fontMetrics = g.getFontMetrics();
			String all = "";
			for (String element : render) {
				all += element;
			}
			// This works out to the ascent, which is used to centre the baseline vertically in the
			// band.
			int textHeight = fontMetrics.getHeight()
					- (fontMetrics.getHeight() - fontMetrics.getAscent());
			int y = actualBandTop + ((bandHeight - textHeight) / 2) + textHeight;
			// Centring uses the joined text width, then each piece advances x by its own width.
			int x = (host.image.getWidth() / 2) - fontMetrics.stringWidth(all) / 2;

			for (int i = 0; i < render.size(); i++) {
				String text = render.get(i);
				g.setColor(((i % 2) == 0) ? messageColor : boldColor);
				g.drawString(text, x, y);
				x += fontMetrics.stringWidth(text);

			}
			if (bandInFrame) {
				g.translate(0, actualBandTop);
			}

		}

		g.setColor(host.borderColor);
		g.fillRect(0, 0, 1, 1);
		g.dispose();

		// Screen-capture frames are wrapped and submitted, and the sink is marked started after
		// the first one.
		if (host.useScreenCapture) {
			host.frameSink.submitFrame(ImageLoader2.wrap(host.image));
			if (!host.frameSink.isStarted()) {
				host.frameSink.setStarted(true);
			}
		} else {
			host.frameSink.setImage(host.image);
			host.image = null;
		}

		long now = System.currentTimeMillis();
		long delay = now - start;
		// The first painted frame fixes baseTime at pos plus the time this call took; a call at
		// pos 1000 taking 250 ms gives 1250, and dueTime then becomes 2250.
		if (baseTime == 0) {
			baseTime = pos + delay;
			dueTime = baseTime;
		}
		Log.debug("Count down: " + sec + " (pos: " + pos + " took: " + delay + ")");

		dueTime += host.intervalMs;

	}

	/**
	 * Records the marker colour, releases or clears the sink and disposes the parent only if host
	 * created it. It waits 200 ms before calling onFinished last.
	 */
	public void finish() {
		ColorTracker.record(host.borderColor.getRGB());
		host.image = null;
		if (host.useScreenCapture) {
			host.frameSink.setStarted(false);
			host.frameSink.release();
		} else {
			host.frameSink.setImage(null);
		}
		host.frameSink = null;
		if (host.ownsParent) {
			try {
				host.parentWindow.setVisible(false);
				host.parentWindow.dispose();
			} catch (Exception e) {
				Log.error("Failing to dispose of parent that we created for count down frame.", e);
			}
		}
		try {
			Thread.sleep(200L);
		} catch (InterruptedException ie) {
		}

		onFinished.onComplete();
	}
}
