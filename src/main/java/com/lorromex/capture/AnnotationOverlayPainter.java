/*
 * Paints the annotation-mode overlay onto each frame image in this order: an optional zoomed view
 * of the container's source image, a swatch of the current draw colour, a watermark near the
 * bottom-left and the icon of the active drawing tool. All state is read from the shared
 * AnnotationPlayImageContainer. paint may also clear that container's zoom field once the zoom has
 * reached full width, so later paints draw no zoom.
 */
package com.lorromex.capture;

import com.lorromex.OverlayPainter;
import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomRenderer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

class AnnotationOverlayPainter
implements OverlayPainter {

    final Image watermark;
    final AnnotationPlayImageContainer container;

    AnnotationOverlayPainter(AnnotationPlayImageContainer container, Image watermark)
    {
    	this.container = container;
        this.watermark = watermark;
    }

    /**
     * forceRepaint is not read. Every call redraws the same layers in the same order, so the
     * swatch, watermark and tool icon always land on top of any zoomed image.
     */
    public void paint(BufferedImage image, boolean forceRepaint)
    {
        Graphics2D g2d = image.createGraphics();
        if(container.m_zoom != null)
        {
            // Source and target sizes are both the current image's size, so the zoom maps that
            // frame onto itself. The rendered result is then stretched to fill the whole output
            // image.
            ZoomInfo zoomInfo = ZoomInfo.create(new Dimension(container.m_currentImage.getWidth(), container.m_currentImage.getHeight()), new Dimension(container.m_currentImage.getWidth(), container.m_currentImage.getHeight()));
            ZoomRenderer zoomRenderer = new ZoomRenderer(zoomInfo);
            g2d.drawImage(zoomRenderer.render(container.m_image, container.m_zoom), 0, 0, image.getWidth(), image.getHeight(), null);
            // Once the zoom rectangle is as wide as the current image, the zoom is cleared. The
            // full-width zoom is drawn this one last time and is skipped on every later paint.
            if(container.m_zoom.getWidth() == container.m_currentImage.getWidth())
                container.m_zoom = null;
        }
        g2d.setColor(container.m_drawColor);
        g2d.fillRect(container.m_annotatingShowColorRect.x, container.m_annotatingShowColorRect.y, container.m_annotatingShowColorRect.width, container.m_annotatingShowColorRect.height);
        // Placed 5 pixels in from the left and 5 above the bottom edge. For example, on a 600-high
        // image a 40-high watermark has its top at y = 555.
        g2d.drawImage(watermark, 5, image.getHeight() - watermark.getHeight(null) - 5, null);
        // Free drawing's icon is the fallback. It is used when no shape is set or when the shape
        // matches none of the listed cases.
        Image toolIcon = container.m_drawFreeOverlay;
        if(container.m_shapeDraw != null)
            switch(container.m_shapeDraw)
            {
            case line:
                toolIcon = container.m_drawLineOverlay;
                break;

            case oval:
                toolIcon = container.m_drawOvalOverlay;
                break;

            case box:
                toolIcon = container.m_drawBoxOverlay;
                break;

            case fill:
                toolIcon = container.m_drawFillOverlay;
                break;

            case arrow:
                toolIcon = container.m_drawArrowOverlay;
                break;

            default:
                break;
            }
        g2d.drawImage(toolIcon, container.m_annotatingShowToolRect.x, container.m_annotatingShowToolRect.y, null);
        // Releases only the Graphics2D created at the start of paint; the image stays with the
        // caller.
        g2d.dispose();
    }
}
