/*
 * Declares the playback operations a player needs: attaching a source with a time listener,
 * setting length and range, converting and snapping positions, seeking and pausing.
 */
package com.lorromex.display;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.TimeListener;

public interface PlaybackControl {

	void attach(PlayImageContainer src, TimeListener listener);

	void setLength(long length);

	long toFrame(long ms);

	long snap(long position, boolean startPosition);

	void setRange(long startPosition, long length);

	void setCurrent(long position);

	void setSection(String src, ControlItem sourceItem);

	void reset();

	void seekTo(long position);

	void pause();

	void refresh();
}
