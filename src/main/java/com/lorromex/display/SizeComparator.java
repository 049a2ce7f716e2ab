/*
 * Areas are multiplied as long so large sizes cannot overflow int; equal areas order by width, so
 * 480x640 comes before 640x480.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.util.Comparator;

/**
 * Orders webcam sizes from the smallest area up.
 */
class SizeComparator implements Comparator<Dimension>
{
    final ControlFrame owner;

    SizeComparator(ControlFrame owner)
    {
        this.owner = owner;
    }

    public int compare(Dimension a, Dimension b)
    {
        int byArea = Long.compare((long) a.width * a.height, (long) b.width * b.height);
        return byArea != 0 ? byArea : Integer.compare(a.width, b.width);
    }
}
