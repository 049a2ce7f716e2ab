package com.lorromex.capture;

/** The saved options as the editor's factory hands them to a new capture. */
public class CaptureSource extends CaptureOptions {
}
