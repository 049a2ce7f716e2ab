/*
 * Fallback settings provider: it returns CaptureDefaults for the capture settings and "Default" as
 * the profile name. EditorController installs it in its static initializer.
 */
package com.lorromex.editor;

import com.lorromex.common.CaptureDefaults;
import com.lorromex.common.CaptureSettings;

class DefaultEditorSettings implements EditorSettings {
  public CaptureSettings getCaptureSettings() {
    return CaptureDefaults.getDefaults();
  }
  
  public String getProfileName() {
    return "Default";
  }
}
