/*
 * Plain holder that pairs a captured frame image with the capture session it belongs to.
 */
package com.lorromex.capture;

import com.lorromex.common.capture.CaptureSession;

import java.awt.image.BufferedImage;

class FrameSnapshot {
	BufferedImage image;
	CaptureSession encoder;
	
}
