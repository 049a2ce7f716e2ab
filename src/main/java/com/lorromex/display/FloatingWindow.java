/*
 * A transparent, always-on-top popup that wraps a body component in a themed frame and places
 * itself beside a target rectangle, with an arrow pointing at it. The constructor reads the
 * border, the arrow images, the margin, the padding and an ordered list of arrow sides and
 * alignments from DisplayProperties under a prefix. updatePosition tries the sides in order
 * through computeLocation and keeps the first placement that lies fully inside m_bounds.
 * computeLocation also sets the arrow image and its draw point, which FramePanel reads when it
 * paints the cached frame, cuts out and draws the arrow, and then paints the body. addMoveListener
 * attaches listeners to the owner, and dispose removes them again.
 */
package com.lorromex.display;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.JWindow;

public class FloatingWindow extends JWindow
{
    /**
     * The arrow sides that updatePosition tries, in order; a configured list with one entry gets a
     * second, opposite entry.
     */
    private Positioning[] m_arrowPositions;
    /**
     * These four fields set where the arrow sits along each side of the window; only the bottom
     * one can be changed after construction, through setBottomAlign.
     */
    private Positioning m_arrowBottomAlign;
    private Positioning m_arrowTopAlign;
    private Positioning m_arrowRightAlign;
    private Positioning m_arrowLeftAlign;
    private Image m_arrowBottom;
    private Image m_arrowLeft;
    private Image m_arrowTop;
    private Image m_arrowRight;
    /**
     * The screen rectangle the arrow points at; its horizontal or vertical middle is where the
     * arrow is centred.
     */
    private Rectangle m_areaToPointAt;
    /**
     * The area the window must fit inside; when it is null, every side counts as a fit and no
     * clamping is done.
     */
    private Rectangle m_bounds;
    protected Component m_body;
    /**
     * A transparent band around the frame in which the arrow is drawn; it is added to the layout
     * insets and skipped when the frame image is painted.
     */
    int m_arrowMargin;
    /**
     * The extra distance between an arrow aligned to one end and the window edge, on top of
     * m_arrowMargin.
     */
    private int m_arrowPadding;
    /**
     * When this is true, FramePanel skips drawing the arrow.
     */
    boolean m_hideArrow;
    /**
     * m_backgroundOpacity fades only the frame and arrow drawn by FramePanel, not the body.
     */
    float m_backgroundOpacity = 1f;
    /**
     * The alpha applied in paint to everything the window draws whenever it is not 1.
     */
    private float m_opacity = 1f;
    /**
     * The arrow image and its top-left point within the window, for the side computeLocation
     * handled most recently.
     */
    Image m_arrowDraw;
    Point m_arrowDrawPt;
    /**
     * These listeners are non-null once addMoveListener has attached them, which both blocks
     * attaching them twice and tells dispose what to remove.
     */
    private WindowStateListener m_windowStateListener;
    private ComponentAdapter m_windowMoveListener;

    public FloatingWindow( Frame owner, Component body, DisplayProperties properties, String prefix, Rectangle areaToPointAt )
    {
        // Defaults the fitting area to the default screen size at origin (0,0).
        this( owner, body, properties, prefix, areaToPointAt, new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() ) );
    }

    public FloatingWindow( final Frame owner, Component body, DisplayProperties properties, String prefix, Rectangle areaToPointAt, Rectangle bounds )
    {
        super( owner );

        m_body = body;
        m_areaToPointAt = areaToPointAt;
        m_bounds = bounds;

        // A fully transparent background lets the area outside the frame, and the cut-out around
        // the arrow, show through.
        setBackground( new Color( 0, 0, 0, 0 ) );

        // make the window non-opaque where AWTUtilities is available
        try
        {
            // Going through reflection avoids a compile-time dependency on this internal class,
            // and any failure, including the class being absent, is swallowed.
            Method m = Class.forName( "com.sun.awt.AWTUtilities" ).getMethod( "setWindowOpaque", new Class[]{ Window.class, Boolean.TYPE } );
            m.invoke( null, this, false );
        }
        catch ( Exception x )
        {
            // not available, ignore
        }

        // create the frame
        FrameBorder border = properties.getBackground( prefix, true );

        // load arrows
        BufferedImage ignore = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
        // A missing arrow image falls back to a 1x1 transparent image, so nothing is drawn but the
        // image still has a size for the placement arithmetic.
        m_arrowBottom = properties.getImage( prefix, "arrow.bottom.image", ignore );
        m_arrowTop = properties.getImage( prefix, "arrow.top.image", ignore );
        m_arrowLeft = properties.getImage( prefix, "arrow.left.image", ignore );
        m_arrowRight = properties.getImage( prefix, "arrow.right.image", ignore );
        // Both the margin and the padding default to 0 pixels.
        m_arrowMargin = properties.getInteger( prefix, "arrow.margin", 0 );
        m_arrowPadding = properties.getInteger( prefix, "arrow.padding", 0 );

        // A comma-separated list of sides; for example "top , left" becomes [top, left], with the
        // whitespace around the commas dropped, and each name must match a Positioning constant
        // exactly or valueOf throws IllegalArgumentException.
        String positions = properties.resolveValue( prefix, "arrow.position", "bottom" );
        String[] positionsArray = positions.split( "\\s*,\\s*" );
        // For example, a value of "right" becomes [right, left], so a window that does not fit to
        // the right of the target is tried on its left.
        if ( positionsArray.length == 1 )
        {
            // a single position gets the opposite one as fallback
            m_arrowPositions = new Positioning[ 2 ];
            m_arrowPositions[ 0 ] = Positioning.valueOf( positionsArray[ 0 ] );
            switch ( m_arrowPositions[ 0 ] )
            {
                case right:
                    m_arrowPositions[ 1 ] = Positioning.left;
                    break;
                case left:
                    m_arrowPositions[ 1 ] = Positioning.right;
                    break;
                case top:
                    m_arrowPositions[ 1 ] = Positioning.bottom;
                    break;
                case bottom:
                    m_arrowPositions[ 1 ] = Positioning.top;
                    break;
            }
        }
        else
        {
            // With two or more entries, the sides are used exactly as listed and no opposite
            // fallback is added.
            m_arrowPositions = new Positioning[ positionsArray.length ];
            for ( int i = 0; i < positionsArray.length; i++ )
                m_arrowPositions[ i ] = Positioning.valueOf( positionsArray[ i ] );
        }

        // Each side's alignment defaults to center and must also name a Positioning constant.
        String align = properties.resolveValue( prefix, "arrow.bottom.align", "center" );
        m_arrowBottomAlign = Positioning.valueOf( align );

        align = properties.resolveValue( prefix, "arrow.top.align", "center" );
        m_arrowTopAlign = Positioning.valueOf( align );

        align = properties.resolveValue( prefix, "arrow.right.align", "center" );
        m_arrowRightAlign = Positioning.valueOf( align );

        align = properties.resolveValue( prefix, "arrow.left.align", "center" );
        m_arrowLeftAlign = Positioning.valueOf( align );

        // frame
        JPanel rootPanel = new FramePanel( this, border );

        // Each inset is the arrow margin plus the thickness of the frame image; for example, a
        // margin of 10 and a 6-pixel-wide left image give a left inset of 16.
        int top = m_arrowMargin + ( border.bottomFill() == null ? 0 : border.bottomFill().getHeight( null ) );
        int bottom = m_arrowMargin + ( border.bottomFill() == null ? 0 : border.bottomFill().getHeight( null ) );
        int left = m_arrowMargin + ( border.leftImage() == null ? 0 : border.leftImage().getWidth( null ) );
        int right = m_arrowMargin + ( border.rightImage() == null ? 0 : border.rightImage().getWidth( null ) );
        Insets insets = new Insets( top, left, bottom, right );
        rootPanel.setLayout( new GridLayoutManager( 1, 1, insets, -1, -1 ) );
        rootPanel.setOpaque( false );

        // The body fills the single grid cell inside those insets.
        rootPanel.add( m_body, new GridConstraints( 0, 0, 1, 1, 0, 3, 4, 4, null, null, null, 0, false ) );

        setContentPane( rootPanel );

        setAlwaysOnTop( true );
        // pack fixes the window size from the body and insets, and the placement maths in
        // computeLocation depends on getWidth and getHeight, so the size must exist before
        // updatePosition runs.
        pack();
    }

    /**
     * Attaches a state watcher and a move listener to the owner frame at most once; the callback
     * is handed to WindowMoveListener.
     */
    public void addMoveListener( final Runnable repositionCallback )
    {
        if ( m_windowStateListener != null )
            // already attached
            return;

        // The fields are assigned inline so that dispose can later remove these same instances.
        getOwner().addWindowStateListener( m_windowStateListener = new WindowStateWatcher( this ) );
        getOwner().addComponentListener( m_windowMoveListener = new WindowMoveListener( this, repositionCallback ) );
    }

    /**
     * Detaching from the owner first means the owner frame no longer holds listeners that refer to
     * this window once it is gone.
     */
    @Override
    public void dispose()
    {
        if ( m_windowStateListener != null )
            getOwner().removeWindowStateListener( m_windowStateListener );
        if ( m_windowMoveListener != null )
            getOwner().removeComponentListener( m_windowMoveListener );
        getContentPane().removeAll();
        setSize( 0, 0 );
        super.dispose();
    }

    /**
     * The alignment changes only when the given side is bottom and is ignored for any other side;
     * it takes effect at the next computeLocation.
     */
    public void setBottomAlign( Positioning arrowPosition, Positioning align )
    {
        if ( arrowPosition == Positioning.bottom )
            m_arrowBottomAlign = align;
    }

    /**
     * Each side is accepted only when the window's whole rectangle at the computed location lies
     * inside m_bounds. The loop stops right after the accepted side, so the arrow fields that
     * computeLocation set still match the location that is used.
     */
    public void updatePosition()
    {
        Point location = new Point();

        for ( Positioning position : m_arrowPositions )
        {
            location = computeLocation( position );
            if ( m_bounds == null || m_bounds.contains( new Rectangle( location, getSize() ) ) )
                // we found first appropriate position - this is it
                break;
        }

        // the first position that fits, otherwise the last one tried
        setLocation( location );

        // The window is shown only once a location is known, and it stays visible on later calls.
        if ( !isVisible() )
            setVisible( true );
    }

    /**
     * Copying the rectangle means later changes to the caller's object do not move the arrow
     * target.
     */
    public void pointAt( Rectangle bounds )
    {
        m_areaToPointAt = new Rectangle( bounds );
        updatePosition();
        repaint();
    }

    /**
     * This only records the fitting area; unlike the inherited version, it neither moves nor
     * resizes the window.
     */
    @Override
    public void setBounds( Rectangle bounds )
    {
        m_bounds = bounds;
    }

    /**
     * Returns the window's top-left corner for one side and, as a side effect, sets m_arrowDraw
     * and m_arrowDrawPt for that side. For top and bottom it then slides the window sideways into
     * m_bounds and shifts the arrow by the opposite amount, so the arrow keeps pointing at the
     * same screen x; for left and right it does the same thing vertically.
     */
    private Point computeLocation( Positioning arrowPosition )
    {
        Point location = new Point();

        // set position
        switch ( arrowPosition )
        {
            // With the arrow on the window's bottom edge, the window sits directly above the
            // target.
            case bottom:
            {
                location.x = m_areaToPointAt.x + computeArrowX( m_arrowBottomAlign, m_arrowBottom );
                location.y = m_areaToPointAt.y - getHeight();
                m_arrowDraw = m_arrowBottom;
                m_arrowDrawPt = new Point( computeArrowDrawX( m_arrowBottomAlign, m_arrowBottom ), getHeight() - m_arrowBottom.getHeight( null ) );
                break;
            }

            // With the arrow on the window's top edge, the window sits directly below the target.
            case top:
            {
                location.x = m_areaToPointAt.x + computeArrowX( m_arrowTopAlign, m_arrowTop );
                location.y = m_areaToPointAt.y + m_areaToPointAt.height;
                m_arrowDraw = m_arrowTop;
                m_arrowDrawPt = new Point( computeArrowDrawX( m_arrowTopAlign, m_arrowTop ), 0 );
                break;
            }

            // The window sits to the right of the target, so the left-pointing arrow image and the
            // left alignment are used at the window's left edge.
            case right:
            {
                location.x = m_areaToPointAt.x + m_areaToPointAt.width;
                location.y = m_areaToPointAt.y + computeArrowY( m_arrowLeftAlign, m_arrowLeft );
                m_arrowDraw = m_arrowLeft;
                m_arrowDrawPt = new Point( 0, computeArrowDrawY( m_arrowLeftAlign, m_arrowLeft ) );
                break;
            }

            // The window sits to the left of the target, so the right arrow image and the right
            // alignment are used at the window's right edge.
            case left:
            {
                location.x = m_areaToPointAt.x - getWidth();
                location.y = m_areaToPointAt.y + computeArrowY( m_arrowRightAlign, m_arrowRight );
                m_arrowDraw = m_arrowRight;
                m_arrowDrawPt = new Point( getWidth() - m_arrowRight.getWidth( null ), computeArrowDrawY( m_arrowRightAlign, m_arrowRight ) );
                break;
            }
        }

        // check if it completely fits in
        if ( arrowPosition == Positioning.bottom || arrowPosition == Positioning.top )
        {
            // For example, with bounds.x = 0 and location.x = -30, incr is -30, so the window
            // moves to x 0 and the arrow moves 30 pixels left inside it, leaving its screen
            // position unchanged.
            if ( m_bounds != null && m_bounds.x > location.x )
            {
                int incr = -( m_bounds.x - location.x );
                m_arrowDrawPt.x = m_arrowDrawPt.x + incr;
                location.x = m_bounds.x;
            }
            else
            {
                if ( m_bounds != null && m_bounds.x + m_bounds.width < location.x + getWidth() )
                {
                    int incr = ( location.x + getWidth() ) - ( m_bounds.x + m_bounds.width );
                    m_arrowDrawPt.x = m_arrowDrawPt.x + incr;
                    location.x = location.x - incr;
                }
            }
        }
        else if ( arrowPosition == Positioning.left || arrowPosition == Positioning.right )
        {
            if ( m_bounds != null && m_bounds.y > location.y )
            {
                int incr = -( m_bounds.y - location.y );
                m_arrowDrawPt.y = m_arrowDrawPt.y + incr;
                location.y = m_bounds.y;
            }
            else
            {
                if ( m_bounds != null && m_bounds.y + m_bounds.height < location.y + getHeight() )
                {
                    // The upward shift is applied only if the moved arrow stays above the bottom
                    // margin and padding; for example, with a height of 100, a margin of 10 and a
                    // padding of 5, the new arrow y must stay below 85, otherwise the window is
                    // left where it is.
                    int incr = ( location.y + getHeight() ) - ( m_bounds.y + m_bounds.height );
                    // check if arrow does not go beyond this part
                    if ( m_arrowDrawPt.y + incr < getHeight() - m_arrowMargin - m_arrowPadding )
                    {
                        m_arrowDrawPt.y = m_arrowDrawPt.y + incr;
                        location.y = location.y - incr;
                    }
                }
            }
        }

        return location;
    }

    /**
     * Gives the offset from the target's top to the window's top that puts the arrow's centre,
     * drawn at computeArrowDrawY, at the target's vertical middle. For example, with a target
     * height of 40 and a window height of 100 under center alignment, the offset is 20 - 50 = -30.
     */
    private int computeArrowY( Positioning align, Image arrow )
    {
        if ( align == Positioning.top )
            return m_areaToPointAt.height / 2 - m_arrowMargin - m_arrowPadding - arrow.getHeight( null ) / 2;
        else if ( align == Positioning.bottom )
            return m_areaToPointAt.height / 2 - getHeight() + m_arrowMargin + m_arrowPadding + arrow.getHeight( null ) / 2;
        else
            return m_areaToPointAt.height / 2 - getHeight() / 2;
    }

    /**
     * The horizontal counterpart of computeArrowY. For example, with a target width of 60, a
     * margin of 10, a padding of 5, an arrow 20 pixels wide and left alignment, the offset is 30 -
     * 10 - 5 - 10 = 5; the arrow is drawn at x 15, so its centre lands at target.x + 30.
     */
    private int computeArrowX( Positioning align, Image arrow )
    {
        if ( align == Positioning.left )
            return m_areaToPointAt.width / 2 - m_arrowMargin - m_arrowPadding - arrow.getWidth( null ) / 2;
        else if ( align == Positioning.right )
            return m_areaToPointAt.width / 2 - getWidth() + m_arrowMargin + m_arrowPadding + arrow.getWidth( null ) / 2;
        else
            return m_areaToPointAt.width / 2 - getWidth() / 2;
    }

    /**
     * Gives the arrow's y inside the window for each alignment and must stay paired with
     * computeArrowY so the arrow lines up with the target.
     */
    private int computeArrowDrawY( Positioning align, Image arrow )
    {
        if ( align == Positioning.top )
            return m_arrowMargin + m_arrowPadding;
        else if ( align == Positioning.bottom )
            return getHeight() - arrow.getHeight( null ) - m_arrowMargin - m_arrowPadding;
        else
            return getHeight() / 2 - arrow.getHeight( null ) / 2;
    }

    /**
     * Gives the arrow's x inside the window for each alignment and must stay paired with
     * computeArrowX.
     */
    private int computeArrowDrawX( Positioning align, Image arrow )
    {
        if ( align == Positioning.left )
            return m_arrowMargin + m_arrowPadding;
        else if ( align == Positioning.right )
            return getWidth() - arrow.getWidth( null ) - m_arrowMargin - m_arrowPadding;
        else
            return getWidth() / 2 - arrow.getWidth( null ) / 2;
    }

    @Override
    public void paint( Graphics g )
    {
        if ( m_opacity != 1f )
            ( ( Graphics2D )g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, m_opacity ) );

        super.paint( g );
    }

    /**
     * The content pane, which paints the frame, then the arrow, then the child components, using
     * the owner's arrow fields that computeLocation last set.
     */
    static class FramePanel extends JPanel
    {
        /**
         * A cached rendering of the frame, rebuilt only when the framed size changes.
         */
        BufferedImage img;
        final FrameBorder background;
        final FloatingWindow owner;

        FramePanel( FloatingWindow owner, FrameBorder background )
        {
            super();
            this.owner = owner;
            this.background = background;
        }

        @Override
        public void paint( Graphics g )
        {
            if ( owner.m_backgroundOpacity != 1f )
                ( ( Graphics2D )g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, owner.m_backgroundOpacity ) );

            // paint frame
            if ( background != null )
            {
                // The frame covers the panel minus the arrow margin on each side; for example, a
                // 200x100 panel with a margin of 10 gets a 180x80 frame drawn at (10,10).
                int w = getWidth() - 2 * owner.m_arrowMargin;
                int h = getHeight() - 2 * owner.m_arrowMargin;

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
                // CLEAR erases the frame pixels under the arrow's rectangle, so the transparent
                // parts of the arrow image show the desktop rather than the frame.
                g2.setComposite( AlphaComposite.getInstance( AlphaComposite.CLEAR, 0 ) );
                g2.setColor( new Color( 0, 0, 0, 0 ) );
                g2.fillRect( owner.m_arrowDrawPt.x, owner.m_arrowDrawPt.y, owner.m_arrowDraw.getWidth( null ), owner.m_arrowDraw.getHeight( null ) );
                g2.setComposite( origComp );
                g.drawImage( owner.m_arrowDraw, owner.m_arrowDrawPt.x, owner.m_arrowDrawPt.y, null );
            }

            // paint content
            if ( owner.m_backgroundOpacity != 1f )
                ( ( Graphics2D )g ).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1 ) );

            // The children are painted into an offscreen ARGB image and then drawn in one call
            // over the frame and the arrow.
            BufferedImage image = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
            super.paint( image.getGraphics() );
            g.drawImage( image, 0, 0, null );
        }
    }
}
