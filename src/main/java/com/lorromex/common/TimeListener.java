package com.lorromex.common;

/** Told the position of a recording or a capture as its time moves. */
public interface TimeListener {
  void onTime(long timeMs);

  void onSeekFinished(boolean ok);
}
