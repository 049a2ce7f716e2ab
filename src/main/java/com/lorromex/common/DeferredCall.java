/*
 * Captures a Worker call's name, flag and parameters so that run can pass them to execute later.
 */
package com.lorromex.common;

class DeferredCall implements Runnable {
  final Worker target;
  final String name;
  final boolean keepCalling;
  final String[] params;
  
  DeferredCall(Worker target, String name, boolean keepCalling, String[] params) {
    this.target = target;
    this.name = name;
    this.keepCalling = keepCalling;
    this.params = params;
  }
  
  /**
   * Forwards the stored values unchanged each time it runs.
   */
  public void run() {    
    target.execute(name, keepCalling, params);
  }
}
