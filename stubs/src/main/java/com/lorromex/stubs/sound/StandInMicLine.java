package com.lorromex.stubs.sound;

import com.lorromex.Native;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for a microphone: while started, audio comes due at the real pace from the WAV file
 * named by the system property standin.mic.wav, over and over (silence when the property is
 * unset), at the volume Native keeps for this microphone (70 = as recorded). Like a real line,
 * audio not read within the buffer's length is lost.
 */
class StandInMicLine extends StandInLine implements TargetDataLine {
  private long produced;
  private long read;
  private AudioInputStream source;
  private long micId;

  StandInMicLine(StandInMixer mixer) {
    super(mixer);
  }

  public Line.Info getLineInfo() {
    return StandInMixer.TARGET;
  }

  protected void elapsed(long frames) {
    produced += frames;
    if (produced - read > bufferFrames) {
      // overrun: the oldest audio is lost
      skip(produced - read - bufferFrames);
      read = produced - bufferFrames;
    }
  }

  protected void reset() {
    produced = 0;
    read = 0;
    micId = Native.findMicNativeId(StandInMixer.INFO.getName());
    closeSource();
  }

  public synchronized int read(byte[] b, int off, int len) {
    int frameSize = format.getFrameSize();
    int frames = len / frameSize;
    int done = 0;
    int mark = breaks;
    while (open && done < frames) {
      advance();
      int n = (int) Math.min(frames - done, produced - read);
      if (n > 0) {
        fill(b, off + done * frameSize, n);
        read += n;
        done += n;
      } else if (!running || breaks != mark) {
        break;
      } else {
        pause();
      }
    }
    return done * frameSize;
  }

  /** Writes the next frames of the WAV (or silence) at the kept volume. */
  private void fill(byte[] b, int off, int frames) {
    int len = frames * format.getFrameSize();
    int done = 0;
    String path = System.getProperty("standin.mic.wav");
    while (path != null && done < len) {
      try {
        if (source == null)
          source = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(new File(path)));
        int n = source.read(b, off + done, len - done);
        if (n < 0) {
          closeSource();
          if (done == 0 && len > 0 && !hasAudio(path))
            break;
        } else {
          done += n;
        }
      } catch (Exception e) {
        System.err.println("Stand-in microphone can't play " + path + ": " + e);
        System.clearProperty("standin.mic.wav");
        break;
      }
    }
    byte silence = (byte) (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED ? 0x80 : 0);
    for (int i = done; i < len; i++)
      b[off + i] = silence;
    applyVolume(b, off, done);
  }

  /** Moves the WAV on by frames (up to 2^20 of them) unread. */
  private void skip(long frames) {
    int n = (int) Math.min(frames, 1 << 20);
    fill(new byte[n * format.getFrameSize()], 0, n);
  }

  private boolean hasAudio(String path) throws Exception {
    try (InputStream in = AudioSystem.getAudioInputStream(new File(path))) {
      return in.read(new byte[4096]) > 0;
    }
  }

  private void applyVolume(byte[] b, int off, int len) {
    float gain = Native.getMicVolumeLevel(micId) / 70f;
    if (gain == 1f || format.getSampleSizeInBits() != 16)
      return;
    boolean big = format.isBigEndian();
    for (int i = off; i + 1 < off + len; i += 2) {
      int v = big ? (b[i] << 8) | (b[i + 1] & 0xff) : (b[i + 1] << 8) | (b[i] & 0xff);
      v = Math.max(-32768, Math.min(32767, Math.round(v * gain)));
      b[big ? i : i + 1] = (byte) (v >> 8);
      b[big ? i + 1 : i] = (byte) v;
    }
  }

  private void closeSource() {
    if (source == null)
      return;
    try {
      source.close();
    } catch (IOException e) {
      // nothing more to read from it
    }
    source = null;
  }

  public synchronized void drain() {
  }

  public synchronized void flush() {
    advance();
    if (produced > read)
      skip(produced - read);
    read = produced;
    breaks++;
    notifyAll();
  }

  public synchronized int available() {
    if (!open)
      return 0;
    advance();
    return (int) (produced - read) * format.getFrameSize();
  }

  public synchronized long getLongFramePosition() {
    if (open)
      advance();
    return read;
  }
}
