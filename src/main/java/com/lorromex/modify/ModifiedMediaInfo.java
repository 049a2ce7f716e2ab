package com.lorromex.modify;

import com.lorromex.MediaInfo;
import com.lorromex.ModType;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;

/** A recording's facts and tracks with its cut marks applied. */
public class ModifiedMediaInfo extends MediaInfo
{
    private final MarkPositions cuts;

    public ModifiedMediaInfo(String fileName)
    {
        super(fileName);
        cuts = ModType.cuts.readMarks(fileName);
    }

    @Override
    public MarkPositions getCuts()
    {
        return cuts;
    }

    /** The length left after the cuts (the parts of cuts past the end count for nothing). */
    @Override
    public long getDuration()
    {
        long length = super.getDuration();
        long left = length;
        long cutTo = 0;
        for (Mark cut : cuts.getMarks())
        {
            long from = Math.max(cutTo, cut.startMS);
            cutTo = Math.max(cutTo, Math.min(length, cut.startMS + cut.lenMS));
            left -= Math.max(0, cutTo - from);
        }
        return left;
    }

    @Override
    public boolean isTrimmed()
    {
        return !cuts.getMarks().isEmpty();
    }
}
