package com.lorromex.editor;

/**
 * Editor display states. Opening in recorder keeps the main frame hidden.
 */
public enum EditorDisplayProperties$State {
  recordings,
  scripts,
  recorder,
  existing,
  detail,
  shot,
  shotReady,
  publishHistory,
  tasks
}
