/*
 * Keeps pause/resume points and the webcam source in a StateStore at the given path, saving after
 * each change.
 */
package com.lorromex.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import com.lorromex.common.CaptureState.CaptureStateName;

/** manages the capture state which is a map tree with various information */
public class CaptureStateStore {
  
  private StateStore store;
  
  public CaptureStateStore(String path) {
    this.store = new StateStore(path);
  }
  
  /**
   * Truncates the history at the given time: every stored point later than it is dropped along
   * with its info, then the new point is added and saved. For example, points 10, 20 and 30 with
   * time 15 leave 10 and 15.
   */
  public void addPauseResumePoint(long time, Map resumeInfo) {
    TreeSet times = (TreeSet)store.get(CaptureStateName.pauseAndResumePoints);
    if (times == null) {
      times = new TreeSet();
      store.set(CaptureStateName.pauseAndResumePoints, times);
    }
    
    HashMap resumeInfoMap = (HashMap)store.get(CaptureStateName.pauseAndResumeInfoMap);
    if (resumeInfoMap == null) {
      resumeInfoMap = new HashMap();
      store.set(CaptureStateName.pauseAndResumeInfoMap, resumeInfoMap);
    }
    
    // remove points later than this one
    for (Iterator i = times.iterator(); i.hasNext(); ) {
      long oldTime = (Long)i.next();
      if (oldTime > time) {
        i.remove();
        resumeInfoMap.remove(oldTime);
      }
    }
    
    // add the point with resume info
    if (time > 0)
      times.add(time);
    
    // A time of zero or less is never added to the set, but its resume info is still stored under
    // that key.
    if (resumeInfo != null)
      resumeInfoMap.put(time, resumeInfo);
    
    // save now
    store.save(true);
  }
  
  public void setWebCamUsed(String source) {
    if (source == null)
      store.remove(CaptureStateName.webCamUsed);
    else 
      store.set(CaptureStateName.webCamUsed, source);

    store.save();
  }
}
