package com.lorromex;

import java.awt.image.BufferedImage;

/** Paints over a frame before it is shown. */
public interface OverlayPainter {
    void paint(BufferedImage image, boolean forceRepaint);
}
