/*
 * Receives microphone sample chunks and appends a copy of each one to the recorder's
 * recordedBuffers list.
 */
package com.lorromex.capture;

class AudioChunkCollector
    implements ByteSink {

    final RecordPlaybackListener recorder;

    AudioChunkCollector(RecordPlaybackListener recorder) {
    	this.recorder = recorder;
    }

    public void onBytes(byte [] samples)
    {
        // Copying keeps the stored audio intact even if the sender reuses its array for the next
        // chunk.
        byte buffer[] = new byte[samples.length];
        System.arraycopy(samples, 0, buffer, 0, samples.length);
        recorder.recordedBuffers.add(buffer);
    }
}
