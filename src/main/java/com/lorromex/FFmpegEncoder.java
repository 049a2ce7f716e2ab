package com.lorromex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program: raw BGR frames go in on its standard input, the video file comes out.
 */
public class FFmpegEncoder
{
    /** Picture quality: constant rate factor for H.264, quantiser scale for the other codecs. */
    public enum Quality
    {
        low(30, 12), medium(23, 6), high(18, 3);

        final int crf;
        final int qscale;

        Quality(int crf, int qscale)
        {
            this.crf = crf;
            this.qscale = qscale;
        }
    }

    private final List<String> command = new ArrayList<String>();
    private volatile Process process;
    private OutputStream input;

    public FFmpegEncoder(String exe)
    {
        command.add(exe);
        command.add("-hide_banner");
        command.add("-nostats");
        command.add("-loglevel");
        command.add("error");
    }

    public void add(String... args)
    {
        command.addAll(Arrays.asList(args));
    }

    /** Starts the program; its output is dropped (standard output is the tracker channel), its errors go to the log. */
    public void start() throws IOException
    {
        process = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        input = new BufferedOutputStream(process.getOutputStream(), 1 << 16);
    }

    /** Writes one frame; the image must be TYPE_3BYTE_BGR of the size given to the program. */
    public void write(BufferedImage frame) throws IOException
    {
        input.write(((DataBufferByte) frame.getRaster().getDataBuffer()).getData());
    }

    /** Ends the input and waits for the program; returns its exit code. */
    public int finish() throws IOException, InterruptedException
    {
        input.close();
        return process.waitFor();
    }

    public void kill()
    {
        Process p = process;
        if (p != null)
        {
            p.destroyForcibly();
        }
    }
}
