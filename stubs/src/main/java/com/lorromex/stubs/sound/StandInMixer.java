/*
 * Answers Java Sound's queries with one microphone description and one output description, builds
 * a new line on each getLine call, and keeps the lines that report themselves open for
 * getSourceLines and getTargetLines.
 */
package com.lorromex.stubs.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for a sound card: one microphone (StandInMicLine, playing the WAV file named by the
 * system property standin.mic.wav, silence without it) and one output (StandInOutputLine), both
 * keeping real time. Any PCM rate, 8 or 16 bit, mono or stereo.
 */
public class StandInMixer implements Mixer {
  static final Mixer.Info INFO = new Mixer.Info("Stand-in Microphone", "stand-in",
      "Microphone playing a WAV file, output that discards audio at real pace", "1.0") {};
  static final StandInMixer INSTANCE = new StandInMixer();
  private static final AudioFormat[] FORMATS = formats();
  static final DataLine.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, 64, AudioSystem.NOT_SPECIFIED);
  static final DataLine.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, 64, AudioSystem.NOT_SPECIFIED);
  private final List<Line> lines = new ArrayList<Line>();

  private static AudioFormat[] formats() {
    List<AudioFormat> list = new ArrayList<AudioFormat>();
    int n = AudioSystem.NOT_SPECIFIED;
    for (int channels = 1; channels <= 2; channels++) {
      list.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, n, 16, channels, 2 * channels, n, false));
      list.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, n, 16, channels, 2 * channels, n, true));
      list.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, n, 8, channels, channels, n, false));
      list.add(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, n, 8, channels, channels, n, false));
    }
    return list.toArray(new AudioFormat[0]);
  }

  public Mixer.Info getMixerInfo() {
    return INFO;
  }

  public Line.Info[] getSourceLineInfo() {
    return new Line.Info[] {SOURCE};
  }

  public Line.Info[] getTargetLineInfo() {
    return new Line.Info[] {TARGET};
  }

  public Line.Info[] getSourceLineInfo(Line.Info info) {
    return SOURCE.matches(info) || info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0];
  }

  public Line.Info[] getTargetLineInfo(Line.Info info) {
    return TARGET.matches(info) || info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0];
  }

  public boolean isLineSupported(Line.Info info) {
    return getSourceLineInfo(info).length > 0 || getTargetLineInfo(info).length > 0;
  }

  public Line getLine(Line.Info info) throws LineUnavailableException {
    if (getTargetLineInfo(info).length > 0)
      return new StandInMicLine(this);
    if (getSourceLineInfo(info).length > 0)
      return new StandInOutputLine(this);
    throw new IllegalArgumentException("Line not supported: " + info);
  }

  synchronized void opened(Line line, boolean open) {
    if (open)
      lines.add(line);
    else
      lines.remove(line);
  }

  public int getMaxLines(Line.Info info) {
    return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
  }

  public Line[] getSourceLines() {
    return openLines(SourceDataLine.class);
  }

  public Line[] getTargetLines() {
    return openLines(TargetDataLine.class);
  }

  private synchronized Line[] openLines(Class<?> type) {
    List<Line> list = new ArrayList<Line>();
    for (Line line : lines)
      if (type.isInstance(line))
        list.add(line);
    return list.toArray(new Line[0]);
  }

  public void synchronize(Line[] lines, boolean maintainSync) {
    throw new IllegalArgumentException("Synchronization not supported");
  }

  public void unsynchronize(Line[] lines) {
    throw new IllegalArgumentException("Synchronization not supported");
  }

  public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
    return false;
  }

  public Line.Info getLineInfo() {
    return new Line.Info(Mixer.class);
  }

  /**
   * Does nothing, and isOpen gives true even before open, unlike a Java Sound mixer, which reports
   * closed until opened.
   */
  public void open() {
  }

  public void close() {
  }

  public boolean isOpen() {
    return true;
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

  /**
   * Listeners are ignored, so no OPEN or CLOSE events reach them, unlike Java Sound.
   */
  public void addLineListener(LineListener listener) {
  }

  public void removeLineListener(LineListener listener) {
  }
}
