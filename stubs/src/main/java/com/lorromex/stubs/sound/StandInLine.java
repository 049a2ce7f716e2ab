package com.lorromex.stubs.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * What the stand-in sound card's two lines share: open/start/stop state and a clock counting the
 * frames due since start at the format's frame rate.
 */
abstract class StandInLine implements DataLine {
  private final StandInMixer mixer;
  private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
  protected AudioFormat format;
  protected int bufferFrames;
  protected volatile boolean open;
  protected volatile boolean running;
  /** Bumped by flush, stop and close so a blocked read or write returns. */
  protected int breaks;
  private long lastNanos;
  private double fraction;

  StandInLine(StandInMixer mixer) {
    this.mixer = mixer;
  }

  /** Called with the frames that came due since the last call while running. */
  protected abstract void elapsed(long frames);

  protected abstract void reset();

  /** Lets the clock run up to now; call holding the lock. */
  protected void advance() {
    long now = System.nanoTime();
    if (running) {
      // Frames come due from System.nanoTime at the format's frame rate, unlike a real line, where
      // the audio device sets the pace. The leftover fraction is carried forward, so 1 ms at 44100
      // Hz gives 44 frames and keeps 0.1 for the next call.
      double frames = (now - lastNanos) * (double) format.getFrameRate() / 1e9 + fraction;
      long whole = (long) frames;
      fraction = frames - whole;
      if (whole > 0)
        elapsed(whole);
    }
    lastNanos = now;
  }

  /** Waits a little for the clock; call holding the lock. */
  protected void pause() {
    try {
      wait(5);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      breaks++;
    }
  }

  public synchronized void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
    if (open)
      return;
    if (!((DataLine.Info) getLineInfo()).isFormatSupported(format) || format.getFrameRate() <= 0)
      throw new IllegalArgumentException("Format not supported: " + format);
    this.format = format;
    bufferFrames = bufferSize > 0 ? Math.max(1, bufferSize / format.getFrameSize()) : (int) format.getFrameRate() / 2;
    reset();
    open = true;
    mixer.opened(this, true);
    send(LineEvent.Type.OPEN);
  }

  public void open(AudioFormat format) throws LineUnavailableException {
    open(format, AudioSystem.NOT_SPECIFIED);
  }

  public void open() throws LineUnavailableException {
    open(new AudioFormat(44100f, 16, 2, true, false));
  }

  public void close() {
    synchronized (this) {
      if (!open)
        return;
      running = false;
      open = false;
      breaks++;
      notifyAll();
    }
    mixer.opened(this, false);
    send(LineEvent.Type.CLOSE);
  }

  public void start() {
    synchronized (this) {
      if (!open || running)
        return;
      lastNanos = System.nanoTime();
      running = true;
      notifyAll();
    }
    send(LineEvent.Type.START);
  }

  public void stop() {
    synchronized (this) {
      if (!running)
        return;
      advance();
      running = false;
      breaks++;
      notifyAll();
    }
    send(LineEvent.Type.STOP);
  }

  private void send(LineEvent.Type type) {
    for (LineListener listener : listeners)
      listener.update(new LineEvent(this, type, getLongFramePosition()));
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isActive() {
    return running;
  }

  public boolean isOpen() {
    return open;
  }

  public AudioFormat getFormat() {
    return format != null ? format : new AudioFormat(44100f, 16, 2, true, false);
  }

  public int getBufferSize() {
    return bufferFrames * getFormat().getFrameSize();
  }

  public int getFramePosition() {
    return (int) getLongFramePosition();
  }

  public long getMicrosecondPosition() {
    return (long) (getLongFramePosition() * 1e6 / getFormat().getFrameRate());
  }

  public float getLevel() {
    return AudioSystem.NOT_SPECIFIED;
  }

  public Control[] getControls() {
    return new Control[0];
  }

  public boolean isControlSupported(Control.Type control) {
    return false;
  }

  public Control getControl(Control.Type control) {
    throw new IllegalArgumentException("No controls");
  }

  public void addLineListener(LineListener listener) {
    listeners.add(listener);
  }

  public void removeLineListener(LineListener listener) {
    listeners.remove(listener);
  }
}
