package com.lorromex.common;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

public class AudioMixers {
  
  /**
   * Mixer details are logged only on the first call to keep later lists quiet.
   */
  private static boolean logged = false;

  /** Returns currently available microphones, i.e. mixers that have target lines. */
  public static Map listMicrophones() {
    // keys are mixer names, values are mixers
    Map mics = new HashMap();
    
    // The list is built fresh on each call, so devices added or removed since the last call are
    // reflected.
    Mixer.Info[] infos = AudioSystem.getMixerInfo();
    if (!logged) Log.debug("Available Mixers: " + infos.length);
    
    for (int i = 0; i < infos.length; i++) {
      Mixer mixer = AudioSystem.getMixer(infos[i]);
      
      String mixerInfo = "Mixer " + i + ": " + infos[i].getName() + " desc: " + 
          infos[i].getDescription() + " vend: " + infos[i].getVendor() + " ver: " +
          infos[i].getVersion();
      if (!logged) Log.debug(mixerInfo);
      
      // Only mixers with target lines can capture audio, so only those are listed.
      if (mixer.getTargetLineInfo().length > 0) {
        String name = infos[i].getName();
        // An empty or missing name is replaced by the mixer's index so the entry still gets a key.
        if (name == null || name.length() == 0) name = String.valueOf(i);
        
        // special case osx for "Mac OS X" device name prefix which is long winded, just use "built-in mic"
        if (Platform.isMac() && !Platform.isLegacyMac() && name.startsWith("Mac OS X"))
          name = "Built-in Microphone";
        
        // Mixers with the same name overwrite each other, so only the last one is kept.
        mics.put(name, mixer);
      }
    }
    
    logged = true;
    return mics;
  }
}
