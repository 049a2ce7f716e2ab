/*
 * Runs one queued export: it loads the capture encoding, builds the encoder through
 * EncodeApplet.buildEncoding, then runs an ExportTask that reports progress to the page callback
 * under the job's callback id.
 */
package com.lorromex.capture;

import com.lorromex.CaptureEncoding;
import com.lorromex.capture.tasks.ExportTask;
import com.lorromex.common.JsProgressCallback;
import com.lorromex.common.Log;

import java.io.IOException;

class ExportCaptureRunnable implements Runnable
{
    final EncodeApplet applet;

    final String callbackId;

    ExportCaptureRunnable(EncodeApplet appletIn, String callbackIdIn)
    {
        applet = appletIn;
        callbackId = callbackIdIn;
    }

    @Override
    public void run()
    {
        final CaptureEncoding encoding;
        try
        {
            encoding = new CaptureEncoding(applet.getCaptureId());
        }
        catch (final IOException ex)
        {
            Log.error(ex);
            // A load failure is reported as "exporting" with code -2, and the job ends without
            // building anything.
            applet.m_jsCallBack.call(callbackId, new String[] {"exporting", "-2"});
            return;
        }

        final FrameSnapshot snapshot;
        try
        {
            snapshot = applet.buildEncoding(encoding, applet.m_exportFileType, applet.m_exportFileEncoderUrl,
                applet.m_exportFileEncoderExe, encoding.getFrameRate(), applet.m_removeAudio, applet.m_removeWebCam, applet.m_exportFileMaxWidth);
        }
        catch (final RuntimeException ex)
        {
            Log.error(ex);
            // Any runtime failure while building, such as an unknown export type, is reported as
            // "error".
            applet.m_jsCallBack.call(callbackId, new String[] {"error"});
            return;
        }

        // run() is called directly, so the export runs in this runnable's thread. The size and
        // duration passed here are the ones buildEncoding set on the encoding.
        new ExportTask(applet.getCaptureId(), applet.m_exportFilePath, encoding.getDuration(), encoding.getSize(), applet.m_exportFileMaxWidth, snapshot.encoder,
                new JsProgressCallback(applet.m_jsCallBack, callbackId, true)).run();
    }
}
