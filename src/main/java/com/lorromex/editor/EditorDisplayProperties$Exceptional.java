package com.lorromex.editor;

/**
 * Constant names are used as written, so renaming one changes name() and valueOf().
 */
public enum EditorDisplayProperties$Exceptional {
  error,
  nopro,
  recording
}
