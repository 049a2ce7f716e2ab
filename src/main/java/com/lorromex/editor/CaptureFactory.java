/*
 * Supplies the capture options for a new session, and can be reset by CaptureStartListener.
 */
package com.lorromex.editor;

import com.lorromex.capture.CaptureOptions;

public interface CaptureFactory {
  CaptureOptions getCaptureSource();
  void reset();
}
