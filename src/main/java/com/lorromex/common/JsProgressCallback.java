package com.lorromex.common;

/**
 * Reports an export to the host: "exporting" with the percent, then "done" or "error".
 */
public class JsProgressCallback {
  private final Worker worker;
  private final String callbackId;
  private final boolean onlyChanges;
  private int lastPercent = -1;

  /** With onlyChanges a percent equal to the last one sent is not sent again. */
  public JsProgressCallback(Worker worker, String callbackId, boolean onlyChanges) {
    this.worker = worker;
    this.callbackId = callbackId;
    this.onlyChanges = onlyChanges;
  }

  public void progress(int percent) {
    if (onlyChanges && percent == lastPercent) return;
    lastPercent = percent;
    worker.call(callbackId, "exporting", String.valueOf(percent));
  }

  public void done() {
    worker.call(callbackId, "done");
  }

  public void error() {
    worker.call(callbackId, "error");
  }
}
