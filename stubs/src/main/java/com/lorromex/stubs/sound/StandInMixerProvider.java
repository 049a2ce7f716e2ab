package com.lorromex.stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card, which these machines lack: offers the one StandInMixer to Java Sound
 * (registered in META-INF/services).
 */
public class StandInMixerProvider extends MixerProvider {
  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {StandInMixer.INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    if (info == null || info.equals(StandInMixer.INFO))
      return StandInMixer.INSTANCE;
    throw new IllegalArgumentException("Not a stand-in mixer: " + info);
  }
}
