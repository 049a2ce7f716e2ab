/*
 * Answers for a recording id, through MediaFile, how long its audio lasts in ms and whether it
 * holds at least one whole audio frame.
 */
package com.lorromex;

import javax.sound.sampled.AudioFormat;

/** Facts of a recording's audio track. */
public class PromptHandler
{
    public static long audioDurationMs(String id)
    {
        MediaFile file = new MediaFile(id);
        AudioFormat format = file.getAudioFormat();
        if (format == null)
            return 0;
        return MediaFile.lengthMs(format, file.getAudioLength());
    }

    public static boolean hasAudioTrack(String id)
    {
        return new MediaFile(id).getAudioLength() > 0;
    }
}
