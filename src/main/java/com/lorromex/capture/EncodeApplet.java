/*
 * Reads export settings from applet parameters, queues export jobs, and builds the encoder each
 * job uses. readParameters fills the fields through the logging setters, and queueExport adds an
 * ExportCaptureRunnable that later calls buildEncoding with these fields. buildEncoding resolves
 * the capture's current file name, renders one preview frame, applies an optional width cap and
 * configures a VideoEncoder driven by a FrameAnimator. The package-private fields are read
 * directly by ExportCaptureRunnable, so they must be set before a queued export runs.
 */
package com.lorromex.capture;

import com.lorromex.AudioStream;
import com.lorromex.CaptureEncoding;
import com.lorromex.FFmpegEncoder;
import com.lorromex.FrameAnimator;
import com.lorromex.MediaFile;
import com.lorromex.MediaInfo;
import com.lorromex.VideoEncoder;
import com.lorromex.VideoStream;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.Log;
import com.lorromex.modify.Modification;
import com.lorromex.modify.ModificationStore;
import com.lorromex.modify.ModifiedMediaInfo;

import java.awt.Dimension;
import java.util.List;

public class EncodeApplet extends BaseApplet
{
    private String m_captureId;
    private boolean m_showMouse;
    private boolean m_showClicks;
    private boolean m_showHalo;
    private String m_captionsName;
    /**
     * These are read directly by ExportCaptureRunnable and passed into buildEncoding as arguments,
     * unlike the private display flags, which buildEncoding reads itself.
     */
    boolean m_removeWebCam;
    boolean m_removeAudio;
    String m_exportFileEncoderUrl;
    String m_exportFileEncoderExe;
    String m_exportFilePath;
    String m_exportFileType;
    /**
     * Null means no width cap; see the resize step in buildEncoding.
     */
    Integer m_exportFileMaxWidth;
    private Integer m_exportFileVideoBitRate;
    /**
     * Null unless a valid Quality name was given.
     */
    private FFmpegEncoder.Quality m_exportQuality;
    private String m_mp4FastStartUrl;
    private String m_mp4FastStartExe;

    @Override
    protected String getAppletName()
    {
        return "ActionApplet";
    }

    @Override
    protected void readParameters()
    {
        // Defaults when a parameter is absent: capture id "default", the three display flags on,
        // audio and webcam kept, no captions name, and mp4 as the export type.
        setCaptureId(m_paramHelper.getString(AppletParamNames.captureId, "default"));
        setShowMouse(m_paramHelper.getBoolean(AppletParamNames.showMouse, true));
        setShowClicks(m_paramHelper.getBoolean(AppletParamNames.showClicks, true));
        setShowHalo(m_paramHelper.getBoolean(AppletParamNames.showHalo, true));
        setRemoveAudio(m_paramHelper.getBoolean(AppletParamNames.removeAudio, false));
        setRemoveWebCam(m_paramHelper.getBoolean(AppletParamNames.removeWebCam, false));
        setCaptionName(m_paramHelper.getString(AppletParamNames.captionName, null));

        // These have no default here; buildEncoding passes the encoder exe and URL and the
        // fast-start settings on only when they are non-null.
        setExportFileEncoderUrl(m_paramHelper.getString(AppletParamNames.exportFileEncoderUrl));
        setExportFileEncoderExe(m_paramHelper.getString(AppletParamNames.exportFileEncoderExe));
        setExportFilePath(m_paramHelper.getString(AppletParamNames.exportFilePath));
        setExportFileType(m_paramHelper.getString(AppletParamNames.exportFileType, EncodeType.mp4.name()));
        // A null default keeps these null when absent, so no width cap or bit rate is applied.
        setExportFileMaxWidth(m_paramHelper.getInt(AppletParamNames.exportFileMaxWidth, null));
        setExportFileVideoBitRate(m_paramHelper.getInt(AppletParamNames.exportFileVideoBitRate, null));
        setExportQuality(m_paramHelper.getString(AppletParamNames.exportQuality, null));
        setMp4FastStartExe(m_paramHelper.getString(AppletParamNames.mp4FastStartExe));
        setMp4FastStartUrl(m_paramHelper.getString(AppletParamNames.mp4FastStartUrl));
    }

    @Override
    protected boolean shouldAutoStart()
    {
        return false;
    }

    @Override
    protected void handleDoExportParam()
    {
        // An export is queued only when the doExport parameter is present, and its value becomes
        // the callback id for progress and errors.
        String cb = m_paramHelper.getString(AppletParamNames.doExport);
        if(cb != null)
        {
            queueExport(cb);
        }
    }

    @Override
    public synchronized void destroy()
    {
        super.destroy();
    }

    public String getCaptureId()
    {
        return m_captureId;
    }

    public void setCaptureId(String captureId)
    {
        Log.info("Setting captureId: " + captureId);
        this.m_captureId = captureId;
    }

    public void setShowMouse(boolean showMouse)
    {
        Log.info("Setting showMouse: " + showMouse);
        this.m_showMouse = showMouse;
    }

    public void setShowClicks(boolean showClicks)
    {
        Log.info("Setting showClicks: " + showClicks);
        this.m_showClicks = showClicks;
    }

    public void setShowHalo(boolean showHalo)
    {
        Log.info("Setting showHalo: " + showHalo);
        this.m_showHalo = showHalo;
    }

    public void setRemoveWebCam(boolean removeWebCam)
    {
        Log.info("Setting removeWebCam: " + removeWebCam);
        m_removeWebCam = removeWebCam;
    }

    public void setRemoveAudio(boolean removeAudio)
    {
        Log.info("Setting removeAudio: " + removeAudio);
        m_removeAudio = removeAudio;
    }

    public void setCaptionName(String captionName)
    {
        Log.info("Setting captionName: " + captionName);
        m_captionsName = captionName;
    }

    public void setExportFileEncoderUrl(String encoderUrl)
    {
        Log.info("Setting exportFileEncoderUrl: " + encoderUrl);
        m_exportFileEncoderUrl = encoderUrl;
    }

    public void setExportFileEncoderExe(String encoderExe)
    {
        Log.info("Setting exportFileEncoderExe: " + encoderExe);
        m_exportFileEncoderExe = encoderExe;
    }

    public void setExportFilePath(String exportFilePath)
    {
        Log.info("Setting exportFilePath: " + exportFilePath);
        m_exportFilePath = exportFilePath;
    }

    public void setExportFileType(String exportFileType)
    {
        Log.info("Setting exportFileType: " + exportFileType);
        m_exportFileType = exportFileType;
    }

    public void setExportFileMaxWidth(Integer maxWidth)
    {
        Log.info("Setting exportFileMaxWidth: " + maxWidth);
        m_exportFileMaxWidth = maxWidth;
    }

    public void setExportFileVideoBitRate(Integer videoBitRate)
    {
        Log.info("Setting exportFileVideoBitRate: " + videoBitRate);
        m_exportFileVideoBitRate = videoBitRate;
    }

    /**
     * A null quality clears the setting. A name that is not a Quality constant makes valueOf
     * throw, is logged as a warning and leaves the previous value in place.
     */
    public void setExportQuality(String quality)
    {
        try
        {
            m_exportQuality = quality == null ? null : FFmpegEncoder.Quality.valueOf(quality);
            Log.info("Setting exportQuality: " + quality);
        }
        catch (IllegalArgumentException ex)
        {
            Log.warn("Failed to set exportQuality from value: " + quality);
        }
    }

    public void setMp4FastStartUrl(String mp4FastStartUrl)
    {
        Log.info("Setting mp4FastStartUrl: " + mp4FastStartUrl);
        m_mp4FastStartUrl = mp4FastStartUrl;
    }

    public void setMp4FastStartExe(String mp4FastStartExe)
    {
        Log.info("Setting mp4FastStartExe: " + mp4FastStartExe);
        m_mp4FastStartExe = mp4FastStartExe;
    }

    public void queueExport(String callbackId)
    {
        // The job is handed to m_taskExecutor rather than run here.
        Log.info("Adding doExport with callback: " + callbackId);
        m_taskExecutor.add(new ExportCaptureRunnable(this, callbackId));
    }

    /**
     * Prepares an export and returns a FrameSnapshot holding a preview image and a configured
     * encoder that has not been run. encType must name an EncodeType in any letter case, and the
     * encoding's size and duration are overwritten from the file's media info. The display flags
     * and the fast-start, bit rate and quality settings come from this applet, and the rest come
     * from the arguments.
     */
    final FrameSnapshot buildEncoding(final CaptureEncoding encoding, final String encType, final String encUrl, final String encExe,
            final int fps, final boolean removeAudio, final boolean removeWebCam, final Integer maxWidth)
    {
        final FrameSnapshot retVal = new FrameSnapshot();
        // Lower-casing lets "MP4" match the mp4 constant; a null or unknown type throws here,
        // before any file is opened.
        final EncodeType encodeType = EncodeType.valueOf(encType.toLowerCase());
        String encName = encoding.getFileName();

        // apply any name changes recorded for this file; the last one wins
        ModificationStore store = new ModificationStore();
        // An empty list keeps the encoding's own file name.
        List<Modification> mods = store.getModifications(encName);
        for (final Modification mod : mods)
        {
            encName = mod.fileName;
        }

        // Size, duration and tracks are all read from the resolved name, so they reflect the
        // latest modification.
        final MediaInfo minfo = new ModifiedMediaInfo(encName);

        encoding.setSize(minfo.getSize()); // resets width and height based on file info
        encoding.setDuration(minfo.getDuration());

        Log.info("Getting encoder for name:" + encName + " duration:" + encoding.getDuration());
        // The webcam is drawn only when the file has a webcam track and the caller did not ask to
        // remove it.
        boolean webCam = minfo.hasWebCam() && !removeWebCam;
        // render a single frame to grab a preview image
        final FrameAnimator frameRenderer = new FrameAnimator(minfo.getDuration(),
                (VideoStream) minfo.getVideoTrack().getAt(0L), (VideoStream) minfo.getSnapshotTrack().getAt(0L), 1);
        // The preview gets the same webcam overlay as the export, so the webcam frames are read
        // from the file here and again for the export animator.
        if (webCam)
        {
            final MediaFile file = new MediaFile(encName);
            frameRenderer.setWebCamStream((VideoStream) minfo.getWebCamTrack().getAt(0L));
            frameRenderer.setWebCamFrames(file.readWebCamFrames(minfo.getDuration()));
        }
        // The image is taken between start and stop, and this renderer is not used again.
        frameRenderer.start();
        retVal.image = frameRenderer.getFrameSource().getCurrentImage();
        frameRenderer.stop();

        // Check to resize
        Dimension size = encoding.getSize();
        if (maxWidth != null)
        {
            // Width is capped at maxWidth, and height is scaled by maxWidth/width computed as a
            // double, which keeps the aspect ratio. For example, 1920x1080 with maxWidth 1280
            // gives a ratio of 0.667 and a size of 1280x720. A maxWidth at or above the width
            // leaves both values unchanged, because each min picks the original.
            final Dimension newDimension = new Dimension(
                    (int) Math.min(size.getWidth(), maxWidth), // width
                    (int) Math.min(size.getHeight(), size.getHeight() * (maxWidth / size.getWidth())) // height
            );
            // The encoding's size is rewritten only when the cap changed it.
            if (!size.equals(newDimension))
            {
                size = newDimension;
                encoding.setSize(size);
            }
        }

        // set up the animation used for encoding
        final VideoStream video = (VideoStream) minfo.getVideoTrack().getAt(0L);
        final VideoStream snapshots = (VideoStream) minfo.getSnapshotTrack().getAt(0L);
        final AudioStream stream = minfo.hasAudio() ? (AudioStream) minfo.getAudioTrack().getAt(0L) : null;
        int frameRate = fps;
        // With a webcam the rate is raised to at least AppConstants.WEBCAM_FPS; a capture rate
        // below it is lifted to it, and a higher rate is kept.
        if (webCam && frameRate < AppConstants.WEBCAM_FPS)
        {
            frameRate = AppConstants.WEBCAM_FPS;
        }
        // A second animator drives the export itself, separate from the one-frame preview renderer
        // and running at the chosen frame rate.
        final FrameAnimator animator = new FrameAnimator(minfo.getDuration(), video, snapshots, frameRate);

        if (webCam)
        {
            final MediaFile file = new MediaFile(encName);
            animator.setWebCamStream((VideoStream) minfo.getWebCamTrack().getAt(0L));
            animator.setWebCamFrames(file.readWebCamFrames(minfo.getDuration()));
        }
        // Mouse, click and halo drawing are set only on the export animator, not on the preview
        // renderer.
        animator.setShowMouse(m_showMouse);
        animator.setShowClicks(m_showClicks);
        animator.setShowHalo(m_showHalo);

        // The encoder is named by the enum constant, so it always receives the lower-case type
        // name.
        final VideoEncoder encoder = new VideoEncoder(encodeType.name());

        encoder.setRemoveAudio(removeAudio); // tell encoder to mute the audio stream in the output

        // The encoder and the animator share the same frameRate value.
        encoder.setFrameRate(frameRate);
        encoder.setOverwrite(true);
        encoder.setShowProgress(true);

        encoder.setAnimator(animator);
        encoder.setFrameSource(animator.getFrameSource());
        // The stream is null when the file has no audio track.
        encoder.setAudioStream(stream);

        // Each optional setting below is passed on only when non-null; otherwise the encoder is
        // left as constructed.
        if (encExe != null)
        {
            encoder.setEncoderExe(encExe);
        }
        if (encUrl != null)
        {
            encoder.setEncoderUrl(encUrl);
        }
        if (m_mp4FastStartExe != null)
        {
            encoder.setFastStartExe(m_mp4FastStartExe);
        }
        if (m_mp4FastStartUrl != null)
        {
            encoder.setFastStartUrl(m_mp4FastStartUrl);
        }
        if(m_exportFileVideoBitRate != null)
        {
            encoder.setVideoBitRate(m_exportFileVideoBitRate);
        }
        if(m_exportQuality != null)
        {
            encoder.setQuality(m_exportQuality);
        }

        retVal.encoder = encoder;

        return retVal;
    }

    /**
     * The accepted export types; buildEncoding matches against them after lower-casing the
     * requested type.
     */
    enum EncodeType
    {
        flv, flvmp4, mp4, avi
    }
}
