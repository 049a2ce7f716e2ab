package com.lorromex.common;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * The output line the program plays recorded audio through. It stays open between uses and is
 * closed by ShutdownHook when the program ends.
 */
public class RecordingLine {
  static SourceDataLine sourceLine;
  /** The format sourceLine was opened with. */
  static AudioFormat sourceFormat;
  private static boolean hooked;

  /** Returns the open, started line for the format, reopening it when the format differs. */
  public static synchronized SourceDataLine open(AudioFormat format) throws LineUnavailableException {
    if (sourceLine != null && sourceLine.isOpen() && sourceFormat != null && format.matches(sourceFormat)) {
      sourceLine.start();
      return sourceLine;
    }
    if (sourceLine != null) {
      sourceLine.close();
      sourceLine = null;
    }
    if (!hooked) {
      Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook(), "AudioLineShutdown"));
      hooked = true;
    }
    sourceLine = AudioSystem.getSourceDataLine(format);
    sourceLine.open(format);
    sourceFormat = format;
    sourceLine.start();
    return sourceLine;
  }
}
