package com.lorromex.common;

/**
 * The hosted applets' parameters. A parameter whose value names a callback (doCapture, doPlayback,
 * doExport) comes back with that value as the event name.
 */
public enum AppletParamNames {
  tmpDir,
  captureId,
  doCapture,
  doPlayback,
  doExport,
  continueOk,
  toggleRecordHotKey,
  toggleAnnotateHotKey,
  maxCaptureSec,
  showMouse,
  showClicks,
  showHalo,
  removeAudio,
  removeWebCam,
  captionName,
  exportFilePath,
  exportFileType,
  exportFileEncoderUrl,
  exportFileEncoderExe,
  exportFileMaxWidth,
  exportFileVideoBitRate,
  exportQuality,
  mp4FastStartUrl,
  mp4FastStartExe
}
