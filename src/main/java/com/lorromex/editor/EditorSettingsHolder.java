/*
 * Static holder for the current EditorSettings provider. Both getters delegate to it and throw
 * NullPointerException if no provider is set; EditorController's static initializer installs the
 * default one.
 */
package com.lorromex.editor;

import com.lorromex.common.CaptureSettings;

public class EditorSettingsHolder {
  private static EditorSettings provider;
  public static void setProvider(EditorSettings instance) {
    provider = instance;
  }
  public static CaptureSettings getCaptureSettings() {
    return provider.getCaptureSettings();
  }
  public static String getProfileName() {
    return provider.getProfileName();
  }
}
