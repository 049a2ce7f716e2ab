/*
 * Opens an audio stream at a given time: a read-ahead stream starting at the model's byte offset
 * for that time, limited to the time left once cuts are removed. For example, with 60000 ms total,
 * 5000 ms cut and an opening time of 10000, the limit is 45000.
 */
package com.lorromex.capture;

import com.lorromex.AudioStream;
import com.lorromex.AudioStreamFactory;
import com.lorromex.LimitedStream;
import com.lorromex.ReadAheadStream;

class TimedStreamFactory implements AudioStreamFactory {
	final ScreencastModel model;
	TimedStreamFactory(ScreencastModel model)
	{
		this.model = model;
	}

	public AudioStream openStreamAt(long timeMS) {
    	ReadAheadStream readAheadStream = new ReadAheadStream(new ReadCallback(this), this.model.byteOffsetAt(timeMS), this.model.scheduler.playbackController.marks);
        return new LimitedStream(readAheadStream, (this.model.scheduler.playbackController.totalLength - this.model.scheduler.playbackController.marks.getTotalCutMS()) - timeMS);
	}
}
