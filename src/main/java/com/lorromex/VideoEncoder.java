/*
 * Exports a recording by piping raw BGR frames into an ffmpeg process, with the audio first copied
 * to a temporary PCM file. The setters fill in settings before start, which runs the whole export
 * on the calling thread. It builds the argument list in order (video input, audio input,
 * addCodecs, output path), then steps the animator and writes the frame source's current image for
 * each step. At the end it runs the fast start program on mp4 output. stop may be called from
 * another thread; it sets a flag and kills the process, and the frame loop and the result check
 * both see that.
 */
package com.lorromex;

import com.lorromex.common.ByteCountingInputStream;
import com.lorromex.common.Log;
import com.lorromex.common.TempDirectory;
import com.lorromex.common.TimeListener;
import com.lorromex.common.ZipExtractor;
import com.lorromex.common.capture.CaptureSession;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes a recording into a video file of one type (mp4, avi, flv, flvmp4) with ffmpeg: the
 * animator's frames at the frame rate and the recording's audio.
 */
public class VideoEncoder implements CaptureSession
{
    private final String type;
    private boolean removeAudio;
    /**
     * Frames per second that ffmpeg assigns to the piped frames; 10 unless set.
     */
    private int frameRate = 10;
    private boolean overwrite;
    private boolean showProgress;
    private FrameAnimator animator;
    private FrameAnimator frameSource;
    private AudioStream audioStream;
    private String encoderExe;
    private String encoderUrl;
    private String fastStartExe;
    private String fastStartUrl;
    /**
     * With neither a bit rate nor a quality, addCodecs uses medium quality; a bit rate alone
     * leaves out the quality option.
     */
    private Integer videoBitRate;
    private FFmpegEncoder.Quality quality;
    private String outputPath;
    /**
     * Volatile because stop reads it from another thread to kill the running process.
     */
    private volatile FFmpegEncoder encoder;
    /**
     * Set by stop; the pause wait and the frame loop check it, and it turns the result into a
     * failure even when ffmpeg exits with 0.
     */
    private volatile boolean stopped;

    public VideoEncoder(String type)
    {
        this.type = type;
    }

    public void setRemoveAudio(boolean removeAudio)
    {
        this.removeAudio = removeAudio;
    }

    public void setFrameRate(int frameRate)
    {
        this.frameRate = frameRate;
    }

    public void setOverwrite(boolean overwrite)
    {
        this.overwrite = overwrite;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public void setAnimator(FrameAnimator animator)
    {
        this.animator = animator;
    }

    public void setFrameSource(FrameAnimator frameSource)
    {
        this.frameSource = frameSource;
    }

    public void setAudioStream(AudioStream audioStream)
    {
        this.audioStream = audioStream;
    }

    public void setEncoderExe(String encoderExe)
    {
        this.encoderExe = encoderExe;
    }

    public void setEncoderUrl(String encoderUrl)
    {
        this.encoderUrl = encoderUrl;
    }

    public void setFastStartExe(String fastStartExe)
    {
        this.fastStartExe = fastStartExe;
    }

    public void setFastStartUrl(String fastStartUrl)
    {
        this.fastStartUrl = fastStartUrl;
    }

    public void setVideoBitRate(Integer videoBitRate)
    {
        this.videoBitRate = videoBitRate;
    }

    public void setQuality(FFmpegEncoder.Quality quality)
    {
        this.quality = quality;
    }

    @Override
    public void setOutputPath(String relativeOutputPath)
    {
        outputPath = relativeOutputPath;
    }

    /**
     * Encodes the whole recording into the output path at the given size and returns when done. The
     * closer hears each frame's time (when progress is shown) and at the end whether it worked.
     */
    @Override
    public void start(String relativeOutputPath, long startTimeMs, Dimension screenBounds, TimeListener closer)
    {
        setOutputPath(relativeOutputPath);
        // Decides whether a failed export may delete the output file: true when the file was
        // absent before or ffmpeg was told to overwrite it, so an existing file kept by -n is not
        // removed.
        boolean replaces = overwrite || !new File(outputPath).exists();
        boolean started = false;
        boolean ok = false;
        File audio = null;
        try
        {
            // Rounds each side down to an even number of at least 2, e.g. 1023x767 becomes
            // 1022x766, as yuv420p output needs even sizes.
            int width = Math.max(2, screenBounds.width & ~1);
            int height = Math.max(2, screenBounds.height & ~1);
            FFmpegEncoder ff = new FFmpegEncoder(locate(encoderExe, encoderUrl, "ffmpeg"));
            encoder = ff;
            // -y lets ffmpeg replace an existing output file; -n makes it refuse and end with a
            // non-zero exit code.
            ff.add(overwrite ? "-y" : "-n");
            // Video arrives on stdin ("-") as packed BGR bytes of exactly width × height, matching
            // the TYPE_3BYTE_BGR image written for each frame.
            ff.add("-f", "rawvideo", "-pix_fmt", "bgr24", "-s", width + "x" + height, "-r", String.valueOf(frameRate), "-i", "-");
            if (!removeAudio && audioStream != null)
            {
                AudioFormat format = audioStream.getFormat();
                // The whole audio is written to a temporary file before ffmpeg starts and is
                // passed by path as the second input.
                audio = writeAudio();
                ff.add("-f", pcmName(format), "-ar", String.valueOf((int) format.getSampleRate()),
                        "-ac", String.valueOf(format.getChannels()), "-i", audio.getPath());
            }
            // Codec options come after both inputs and before the output path, so ffmpeg applies
            // them to the output; an unknown type throws here, before any process runs.
            addCodecs(ff, audio != null);
            ff.add(outputPath);
            ff.start();
            started = true;
            Log.info("Encoding " + type + " " + width + "x" + height + " at " + frameRate + " fps to " + outputPath);

            BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            // The loop writes the current frame first and only then calls next, so a one-frame
            // animation still produces one frame.
            animator.start();
            do
            {
                // Waits in 100 ms steps while NextSectionHotKeyAction reports a pause; stop also
                // ends the wait.
                while (NextSectionHotKeyAction.isPaused() && !stopped)
                {
                    Thread.sleep(100);
                }
                // Stop or interruption leaves through the InterruptedException handler, so ok
                // stays false and partial output is deleted below.
                if (stopped || Thread.currentThread().isInterrupted())
                {
                    throw new InterruptedException("Encoding stopped");
                }
                Graphics2D g = frame.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // Each source image is scaled bilinearly onto the whole reused frame.
                g.drawImage(frameSource.getCurrentImage(), 0, 0, width, height, null);
                g.dispose();
                ff.write(frame);
                if (showProgress)
                {
                    // Reports the animator's time after that frame was written.
                    closer.onTime(animator.getTime());
                }
            }
            while (animator.next());

            // finish gives ffmpeg's exit code; a stop during the wait still counts as failure.
            int exit = ff.finish();
            ok = exit == 0 && !stopped;
            if (!ok)
            {
                Log.warn("Encoder ended with code " + exit);
            }
            else if (type.equals("mp4") && (fastStartExe != null || fastStartUrl != null))
            {
                fastStart(new File(outputPath));
            }
        }
        catch (InterruptedException ex)
        {
            Log.info("Encoding interrupted: " + outputPath);
        }
        catch (Exception ex)
        {
            Log.error("Encoding failed: " + outputPath, ex);
        }
        finally
        {
            // Called on every path, success included.
            if (encoder != null)
            {
                encoder.kill();
            }
            if (animator != null)
            {
                animator.stop();
            }
            // writeAudio already closed the stream when a temp file exists; otherwise it is closed
            // here.
            if (audio != null)
            {
                audio.delete();
            }
            else if (audioStream != null)
            {
                try
                {
                    audioStream.close();
                }
                catch (IOException ex)
                {
                    Log.error("Failed to close audio: " + outputPath, ex);
                }
            }
        }
        // Removes partial output only when ffmpeg really ran and replaces allows it.
        if (!ok && started && replaces)
        {
            new File(outputPath).delete();
        }
        // Called last, after cleanup, with the result for success, failure and stop alike.
        closer.onSeekFinished(ok);
    }

    @Override
    public void stop()
    {
        // The flag is set before the kill, so start treats anything it sees after the process dies
        // as stopped.
        stopped = true;
        FFmpegEncoder ff = encoder;
        if (ff != null)
        {
            ff.kill();
        }
    }

    private void addCodecs(FFmpegEncoder ff, boolean withAudio)
    {
        // mp4 and flvmp4 both use libx264 with yuv420p (flvmp4 inside an FLV container), and both
        // take -crf and aac.
        boolean h264 = type.equals("mp4") || type.equals("flvmp4");
        if (type.equals("mp4"))
        {
            ff.add("-f", "mp4", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        }
        else if (type.equals("flvmp4"))
        {
            ff.add("-f", "flv", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        }
        else if (type.equals("flv"))
        {
            ff.add("-f", "flv", "-c:v", "flv1");
        }
        else if (type.equals("avi"))
        {
            ff.add("-f", "avi", "-c:v", "mpeg4");
        }
        else
        {
            throw new IllegalArgumentException("Unknown export type: " + type);
        }
        if (videoBitRate != null)
        {
            ff.add("-b:v", videoBitRate + "k");
        }
        // An explicit quality wins; with no quality and no bit rate, medium is used; a bit rate
        // alone adds no quality option, e.g. videoBitRate 800 gives only -b:v 800k.
        FFmpegEncoder.Quality q = quality != null ? quality : videoBitRate == null ? FFmpegEncoder.Quality.medium : null;
        if (q != null)
        {
            // H.264 takes the Quality's CRF value, the other codecs its q:v scale.
            ff.add(h264 ? "-crf" : "-q:v", String.valueOf(h264 ? q.crf : q.qscale));
        }
        if (withAudio)
        {
            ff.add("-c:a", h264 ? "aac" : "libmp3lame");
            if (type.startsWith("flv"))
            {
                // FLV outputs get their audio resampled to 44100 Hz.
                ff.add("-ar", "44100");
            }
        }
        else
        {
            // With no audio input, -an drops audio from the output.
            ff.add("-an");
        }
    }

    /** The ffmpeg name of the raw sample format, e.g. s16le. */
    private static String pcmName(AudioFormat format)
    {
        boolean signed = format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
        int bits = format.getSampleSizeInBits();
        // Any encoding other than PCM_SIGNED is named unsigned, and 8-bit samples get no byte
        // order: 16-bit signed little-endian gives s16le, 8-bit unsigned gives u8.
        return (signed ? "s" : "u") + bits + (bits == 8 ? "" : format.isBigEndian() ? "be" : "le");
    }

    /** Copies the audio stream into a raw sample file in the temp folder. */
    private File writeAudio() throws IOException
    {
        File file = File.createTempFile("som_export", ".pcm", new File(TempDirectory.getDir()));
        byte[] buffer = new byte[1 << 16];
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try
        {
            int read;
            while ((read = audioStream.read(buffer, 0, buffer.length)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        finally
        {
            out.close();
            // The source stream is closed here, which is why start closes it itself only when no
            // temp file was made.
            audioStream.close();
        }
        return file;
    }

    /** Moves the mp4's index to the front with the fast start program; a file it can't improve stays as it is. */
    private void fastStart(File file) throws IOException, InterruptedException
    {
        // The program writes a sibling file, and the mp4 stays untouched until the move.
        File moved = new File(file.getPath() + ".faststart");
        Process p = new ProcessBuilder(locate(fastStartExe, fastStartUrl, "qt-faststart"), file.getPath(), moved.getPath())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Only a zero exit with non-empty output replaces the mp4; otherwise the leftover sibling
        // is deleted.
        if (p.waitFor() == 0 && moved.length() > 0)
        {
            Files.move(moved.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        else
        {
            moved.delete();
        }
    }

    /**
     * The program to run: the exe as named; with a URL, the exe file (or the default name in the temp
     * folder) is first downloaded and unzipped when it is not there yet.
     */
    private static String locate(String exe, String url, String defaultName) throws IOException
    {
        // Without a URL the name is returned as given, so a bare name such as ffmpeg is looked up
        // by ProcessBuilder on the PATH.
        if (url == null)
        {
            return exe != null ? exe : defaultName;
        }
        File file = new File(exe != null ? exe : TempDirectory.getDir() + defaultName);
        // An existing file is reused, so each path is downloaded only once.
        if (!file.exists())
        {
            Log.info("Downloading " + url + " to " + file);
            ByteCountingInputStream in = new ByteCountingInputStream(new URL(url).openStream());
            try
            {
                ZipExtractor.unzip(in, file.getPath());
            }
            finally
            {
                in.close();
            }
            Log.info("Downloaded " + in.getCount() + " bytes");
            // Made executable so ProcessBuilder can run the unpacked file.
            file.setExecutable(true);
        }
        return file.getPath();
    }
}
