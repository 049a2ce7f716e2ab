/*
 * Looks up values in a StateStore opened at the given path, keyed by the CaptureStateName
 * constants.
 */
package com.lorromex.common;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/** Reads the capture state that CaptureStateStore keeps for a recording. */
public class CaptureState {
  /** The keys of the capture state. */
  public enum CaptureStateName {
    pauseAndResumePoints, pauseAndResumeInfoMap, webCamUsed
  }

  private final StateStore store;

  public CaptureState(String path) {
    store = new StateStore(path);
  }

  public SortedSet<Long> getPauseAndResumePoints() {
    SortedSet<Long> points = (SortedSet<Long>) store.get(CaptureStateName.pauseAndResumePoints);
    // A missing set reads as an empty one, so callers can iterate without a null check.
    return points == null ? new TreeSet<Long>() : points;
  }

  public Map getResumeInfo(long time) {
    Map infos = (Map) store.get(CaptureStateName.pauseAndResumeInfoMap);
    // Null when no map is kept or none is kept for that time; the long is boxed to a Long key.
    return infos == null ? null : (Map) infos.get(time);
  }

  public String getWebCamUsed() {
    return (String) store.get(CaptureStateName.webCamUsed);
  }
}
