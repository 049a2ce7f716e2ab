/*
 * A callback that receives the new Dimension after a size change.
 */
package com.lorromex.display;

import java.awt.Dimension;

public interface SizeListener
{
    void onSizeChanged( Dimension d );
}
