package com.lorromex;

/**
 * Takes the audio level of a line while it is monitored or recorded.
 */
public interface AudioSelectorBase
{
    /**
     * @param level peak of the latest chunk, 0..128
     */
    void onVolume(int level);
}
