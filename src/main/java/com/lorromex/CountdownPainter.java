package com.lorromex;

/** Draws a countdown frame by frame; its host calls drawFrame until getDueTime is -1, then finish. */
public interface CountdownPainter {
  long getDueTime();

  void drawFrame(long pos);

  void finish();
}
