package com.lorromex.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Background for a bar. It has a solid color, a tiled fill with left and right end caps, a bottom
 * row with its own caps and fill, and an overlay drawn on top.
 */
public class FrameBorder {
    private Image fillImage,
            leftImage,
            rightImage,
            bottomFill,
            bottomLeftImage,
            bottomRightImage,
            overlayImage;
    private Color color;

    /**
     * create new instance of FrameBorder.  Returns null if color and
     * fillImage are both null.
     *
     * @return a new Frameborder, or null if color and fill are both null.
     */
    public static FrameBorder create(Color color, Image fillImage, Image leftImage,  Image rightImage,
            Image bottomFill, Image bottomLeftImage, Image bottomRightImage, Image overlayImage) {
        // A border needs a color or a fill image; callers must handle a null result.
        if (color == null && fillImage == null) {
            return null;
        } else {
            return new FrameBorder(color, fillImage, leftImage, rightImage,
                    bottomFill, bottomLeftImage, bottomRightImage, overlayImage);
        }
    }

    private FrameBorder(Color color, Image fillImage,  Image leftImage,
            Image rightImage, Image bottomFill, Image bottomLeftImage, Image bottomRightImage, Image overlayImage) {
        this.color = color;
        this.fillImage = fillImage;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.bottomFill = bottomFill;
        this.bottomLeftImage = bottomLeftImage;
        this.bottomRightImage = bottomRightImage;
        this.overlayImage = overlayImage;
    }

    /**
     * @return the fillImage
     */
    public Image fillImage() {
        return fillImage;
    }

    /**
     * @return the leftImage
     */
    public Image leftImage() {
        return leftImage;
    }

    /**
     * @return the rightImage
     */
    public Image rightImage() {
        return rightImage;
    }

    /**
     * @return the bottomFill
     */
    public Image bottomFill() {
        return bottomFill;
    }

        /**
     * @return the bottomLeftImage
     */
    public Image bottomLeftImage() {
        return bottomLeftImage;
    }

    /**
     * @return the bottomRightImage
     */
    public Image bottomRightImage() {
        return bottomRightImage;
    }

    /**
     * @return the overlayImage
     */
    public Image overlayImage() {
        return overlayImage;
    }

    /**
     * @return the color
     */
    public Color color() {
        return color;
    }

    /**
     * @return true if an image is specified
     */
    public boolean hasImage() {
        return fillImage != null;
    }

    /**
     * @return the size of the fill image.
     * Otherwise, throws an IllegalArgumentException.
     */
    public Dimension imageSize() {
        // PlayerControls takes its bar height from here, so its background must have a fill image.
        if (fillImage == null) {
            throw new IllegalArgumentException("Can't get dimension without image.");
        } else {
            return new Dimension(fillImage.getWidth(null), fillImage.getHeight(null));
        }
    }

    /**
     * paint the border in the Graphics
     */
    public void paint(Graphics g, int left, int top, int right, int bottom) {
        // bottom is treated as a height from top, not a y coordinate: the color fill is bottom
        // pixels tall and the bottom row ends at top + bottom.
        if (color() != null) {
            g.setColor(color());
            g.fillRect(left, top, right - left, bottom);
        }

        // we will copy the images over the top of the background.
        int leftOffset = left;
        int rightOffset = right;
        int initialLeftOffset = leftOffset;
        int initialRightOffset = rightOffset;
        int leftCapWidth = 0;
        // Height of the upper band, so the caps and fill stop above the bottom row. Example:
        // bottom 40 with an 8 px bottomFill clips them to 32 px.
        int inetHeight = bottomFill() != null ? bottom - bottomFill().getHeight(null) : bottom;
        
        // copy in the left end cap
        if (leftImage() != null) {
            Image image = leftImage();
            // The clip keeps a tall cap image out of the bottom row.
            g.setClip(left, top, image.getWidth(null), inetHeight);
            g.drawImage(image, left, top, null);
            leftOffset += leftCapWidth = image.getWidth(null);
        }

        // copy in the right end cap
        if (rightImage() != null) {
            Image image = rightImage();
            g.setClip(right - image.getWidth(null), top, image.getWidth(null), inetHeight);
            g.drawImage(image, right - image.getWidth(null), top, null);
            rightOffset -= image.getWidth(null);
        }

        // tile in the body images
        if (fillImage() != null) {
            Image image = fillImage();
            int tilingOffset = leftOffset;
            // The clip cuts the last tile at the right cap. Example: 100 px between caps with a 30
            // px tile gives four draws, the last cut to 10 px.
            g.setClip(leftOffset, top, rightOffset - leftOffset, inetHeight);
            while (tilingOffset < rightOffset) {
                g.drawImage(image, tilingOffset, top, null);
                tilingOffset += image.getWidth(null);
            }
        }

        // The clip is cleared so the bottom-row images are not cut by the upper band's clip.
        g.setClip(null);
        
         // copy in the bottom-left end cap
        if (bottomLeftImage() != null) {
            Image image = bottomLeftImage();
            // Bottom caps sit at the outer edges, whether or not the upper caps exist.
            g.drawImage(image, initialLeftOffset, top + bottom - image.getHeight(null), null);
            initialLeftOffset += image.getWidth(null);
        }

         // copy in the bottom-right end cap
        if (bottomRightImage() != null) {
            Image image = bottomRightImage();
            g.drawImage(image, initialRightOffset - image.getWidth(null), top + bottom - image.getHeight(null), null);
            initialRightOffset -= image.getWidth(null);
        }

        // tile in the bottom body images
        if (bottomFill() != null) {
            Image image = bottomFill();
            int tilingOffset = initialLeftOffset;
            
            g.setClip(tilingOffset, top + bottom - image.getHeight(null),
                    initialRightOffset - tilingOffset, image.getHeight(null));

            while (tilingOffset < initialRightOffset) {
                g.drawImage(image, tilingOffset, top + bottom - image.getHeight(null), null);
                tilingOffset += image.getWidth(null);
            }
        }

        g.setClip(null);
        // Bezel needs to be rendered as the topmost part
        if (overlayImage() != null) {
            // The overlay is drawn last so it stays on top. It is placed at x = left cap width and
            // y = 0, whatever left and top are.
            g.drawImage(overlayImage(), leftCapWidth, 0, null);
        }
    }

    /**
     * Tiles the fill image downward over an optional color fill.
     */
    public void paintVertical(Graphics g, int left, int top, int width, int height) {
        if (color() != null) {
            g.setColor(color());
            g.fillRect(left, top, width, height);
        }
        int verticalOffset = top;
        if (fillImage() != null) {
            Image image = fillImage();
            // height acts as the bottom y here: tiling stops once verticalOffset reaches height,
            // so when top > 0 only height - top pixels are tiled.
            while (height - verticalOffset > 0) {
                // Each tile is scaled into the remaining space, not cropped, so the last tile may
                // be squashed.
                g.drawImage(image, left, verticalOffset, Math.min(image.getWidth(null), width), Math.min(image.getHeight(null), height - verticalOffset), null);
                verticalOffset += image.getHeight(null);
            }
        }
    }
}
