/*
 * Counts written and played frames only; the bytes are discarded.
 */
package com.lorromex.stubs.sound;

import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card's output: takes audio and lets it go at the real pace (its buffer
 * empties at the frame rate while started); the audio itself is discarded.
 */
class StandInOutputLine extends StandInLine implements SourceDataLine {
  private long written;
  private long played;

  StandInOutputLine(StandInMixer mixer) {
    super(mixer);
  }

  public Line.Info getLineInfo() {
    return StandInMixer.SOURCE;
  }

  protected void elapsed(long frames) {
    played = Math.min(written, played + frames);
  }

  protected void reset() {
    written = 0;
    played = 0;
  }

  public synchronized int write(byte[] b, int off, int len) {
    int frameSize = format.getFrameSize();
    int frames = len / frameSize;
    int done = 0;
    int mark = breaks;
    while (open && done < frames) {
      advance();
      int room = (int) Math.min(frames - done, bufferFrames - (written - played));
      if (room > 0) {
        written += room;
        done += room;
      } else if (!running || breaks != mark) {
        break;
      } else {
        pause();
      }
    }
    return done * frameSize;
  }

  /**
   * Returns at once when stopped, unlike Java Sound, where drain on a stopped line waits until it
   * runs and empties.
   */
  public synchronized void drain() {
    int mark = breaks;
    while (open && running && breaks == mark) {
      advance();
      if (played >= written)
        return;
      pause();
    }
  }

  public synchronized void flush() {
    advance();
    written = played;
    breaks++;
    notifyAll();
  }

  public synchronized int available() {
    advance();
    return (int) (bufferFrames - (written - played)) * getFormat().getFrameSize();
  }

  public synchronized long getLongFramePosition() {
    if (open)
      advance();
    return played;
  }
}
