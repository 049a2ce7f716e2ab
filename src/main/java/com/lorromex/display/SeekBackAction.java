package com.lorromex.display;

/**
 * SeekRWButton: steps back to the previous whole second, e.g. 2350 to 2000 and 2000 to 1000.
 */
class SeekBackAction implements ActionHandler
{
    final ControlFrame owner;

    SeekBackAction(ControlFrame owner)
    {
        this.owner = owner;
    }

    public void activate(ControlItem item)
    {
        if (owner.positionStart <= 0)
        {
            return;
        }
        long previous = ((owner.positionStart - 1) / 1000L) * 1000L;
        owner.recordingState.seek(previous, false, owner.controlListener);
    }
}
