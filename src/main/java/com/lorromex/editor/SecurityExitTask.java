package com.lorromex.editor;

/**
 * When run, asks CloseManager for an application close.
 */
class SecurityExitTask implements Runnable {
  @Override
  public void run() {
    CloseManager.requestClose();
  }
}
