package com.lorromex.capture;

import javax.sound.sampled.AudioFormat;

/**
 * Takes what MicRecordTask reads for MicSetup: the format, each chunk's peak for the meter, and
 * the chunks while a test take is being recorded.
 */
public class RecordCompletionCallback
{
    final MicSetup setup;

    RecordCompletionCallback(MicSetup setup)
    {
        this.setup = setup;
    }

    /**
     * False once the dialog closes.
     */
    public boolean isRecording()
    {
        return setup.m_record;
    }

    public void onStart(AudioFormat format)
    {
        setup.m_audioFormat = format;
    }

    /**
     * @param level peak of the chunk, 0..1
     */
    public void onChunk(byte[] chunk, float level)
    {
        setup.m_currentMaxLevel = level;
        setup.levelPanel.repaint();
        ByteSink sink = setup.m_recordedCallBack;
        if (sink != null)
            sink.onBytes(chunk);
    }

    public void onComplete()
    {
        setup.m_currentMaxLevel = 0;
        setup.levelPanel.repaint();
    }
}
