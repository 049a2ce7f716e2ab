/**
 * Subclasses the capture package's applet unchanged under an unpackaged top-level name.
 */
public class CaptureApplet extends com.lorromex.capture.CaptureApplet
{

}
