package com.lorromex.capture;

/** The recorder's saved options, as the settings dialog edits them. */
public class CaptureOptions extends CaptureConfig {
}
