package com.lorromex.editor;

import com.lorromex.common.CaptureSettings;

/**
 * Source of the capture settings and the profile name, installed through EditorSettingsHolder.
 */
public interface EditorSettings {
  CaptureSettings getCaptureSettings();
  String getProfileName();
}
