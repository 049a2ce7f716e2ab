/*
 * Stops, flushes and closes the shared recording line if it is still open, then clears both the
 * line and its format.
 */
package com.lorromex.common;

class ShutdownHook implements Runnable {                  

  public void run() {
    if (RecordingLine.sourceLine != null) {
      Log.info("---- Closing main source line from shutdown hook!: " + RecordingLine.sourceLine);
      RecordingLine.sourceLine.stop();
      RecordingLine.sourceLine.flush();
      RecordingLine.sourceLine.close();
      RecordingLine.sourceLine = null;
      RecordingLine.sourceFormat = null;
    }
  }
}
