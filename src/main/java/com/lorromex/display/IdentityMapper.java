/*
 * A PointMapper whose map returns the very same Point object it receives, unchanged.
 */
package com.lorromex.display;

import java.awt.Point;

class IdentityMapper implements PointMapper
{
    final ResizeContext resizeContext;

    IdentityMapper( ResizeContext resizeContext )
    {
        this.resizeContext = resizeContext;
    }

    public Point map( Point from )
    {
        return from;
    }
}
