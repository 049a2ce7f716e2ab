package com.lorromex.display;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Paints the frame inset by the arrow margin on every side, then the arrow, then the children.
 */
class FloatingWindow$1 extends JPanel
{
    BufferedImage img;
    final FrameBorder background;
    final FloatingWindow owner;

    FloatingWindow$1( FloatingWindow floatingwindow, FrameBorder frameborder )
    {
        super();
        owner = floatingwindow;
        background = frameborder;
    }

    @Override
    public void paint( Graphics g )
    {
        if ( owner.m_backgroundOpacity != 1f )
            ( ( Graphics2D )g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, owner.m_backgroundOpacity ) );

        // paint frame
        if ( background != null )
        {
            // Example: a width of 300 with margin 12 gives a frame image 276 wide.
            int w = getWidth() - 2 * owner.m_arrowMargin;
            int h = getHeight() - 2 * owner.m_arrowMargin;

            // The frame image is cached and only rebuilt when the inner size changes.
            if ( img == null || img.getWidth( null ) != w || img.getHeight( null ) != h )
            {
                img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
                background.paint( img.getGraphics(), 0, 0, w, h );
            }

            g.drawImage( img, owner.m_arrowMargin, owner.m_arrowMargin, null );
        }

        // paint arrow
        if ( owner.m_arrowDraw != null && !owner.m_hideArrow )
        {
            Graphics2D g2 = ( Graphics2D )g;
            Composite origComp = g2.getComposite();
            // CLEAR first erases the frame under the arrow's rectangle, so the arrow's transparent
            // pixels show nothing beneath.
            g2.setComposite( AlphaComposite.getInstance( AlphaComposite.CLEAR, 0 ) );
            g2.setColor( new Color( 0, 0, 0, 0 ) );
            g2.fillRect( owner.m_arrowDrawPt.x, owner.m_arrowDrawPt.y, owner.m_arrowDraw.getWidth( null ), owner.m_arrowDraw.getHeight( null ) );
            g2.setComposite( origComp );
            g.drawImage( owner.m_arrowDraw, owner.m_arrowDrawPt.x, owner.m_arrowDrawPt.y, null );
        }

        // paint content
        if ( owner.m_backgroundOpacity != 1f )
            ( ( Graphics2D )g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1 ) );

        BufferedImage image = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
        super.paint( image.getGraphics() );
        g.drawImage( image, 0, 0, null );
    }
}
