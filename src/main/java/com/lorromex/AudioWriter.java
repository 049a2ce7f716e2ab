/*
 * Appends PCM to a WAV file as little-endian signed samples, or unsigned samples at 8 bits. The
 * constructor keeps the audio before fromMs when the file's format matches and otherwise keeps
 * only the header space; it then writes a fresh header and positions at the end. write swaps the
 * bytes of big-endian input, and flush rewrites the header sizes from the file length.
 */
package com.lorromex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;

/** Appends PCM audio to a recording's WAV file, keeping its header up to date on flush and close. */
public class AudioWriter
{
    private final RandomAccessFile out;
    private final AudioFormat format;
    private final boolean swap;

    /** Opens file cut to fromMs; a file of another format starts over. */
    AudioWriter(File file, AudioFormat in, long fromMs) throws IOException
    {
        int bits = in.getSampleSizeInBits();
        // 8-bit samples have no byte order, so only wider samples are swapped.
        swap = in.isBigEndian() && bits > 8;
        format = new AudioFormat(in.getSampleRate(), bits, in.getChannels(), bits > 8, false);
        out = new RandomAccessFile(file, "rw");
        AudioFormat old = MediaFile.readWavFormat(out);
        long keep = MediaFile.WAV_HEADER;
        // Keeps the audio up to fromMs, capped at the file length; e.g. 16-bit mono 44100 Hz at
        // fromMs 500 keeps the header plus 44100 bytes.
        if (old != null && old.matches(format))
            keep = Math.min(out.length(), keep + MediaFile.byteOffset(format, fromMs));
        out.setLength(keep);
        // The header is written now, so it matches the cut length even if nothing is appended.
        flush();
        out.seek(keep);
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException
    {
        if (swap)
        {
            // Swaps each pair of bytes; an odd trailing byte is dropped.
            byte[] s = new byte[len - len % 2];
            for (int i = 0; i < s.length; i += 2)
            {
                s[i] = b[off + i + 1];
                s[i + 1] = b[off + i];
            }
            b = s;
            off = 0;
            len = s.length;
        }
        out.write(b, off, len);
    }

    public synchronized long getLengthMs() throws IOException
    {
        // Only the bytes after the header count as audio.
        return MediaFile.lengthMs(format, out.length() - MediaFile.WAV_HEADER);
    }

    /** Rewrites the header with the current sizes. */
    public synchronized void flush() throws IOException
    {
        // Saved so that appending resumes where it was after the header is rewritten.
        long pos = out.getFilePointer();
        long data = out.length() - MediaFile.WAV_HEADER;
        out.seek(0);
        out.writeBytes("RIFF");
        // RIFF size is the data plus the 36 header bytes that follow this field.
        out.writeInt(Integer.reverseBytes((int) (data + 36)));
        out.writeBytes("WAVEfmt ");
        // fmt chunk of 16 bytes with format tag 1, which is PCM.
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) format.getChannels()));
        out.writeInt(Integer.reverseBytes((int) format.getSampleRate()));
        // Byte rate is frame rate times frame size.
        out.writeInt(Integer.reverseBytes((int) format.getFrameRate() * format.getFrameSize()));
        out.writeShort(Short.reverseBytes((short) format.getFrameSize()));
        out.writeShort(Short.reverseBytes((short) format.getSampleSizeInBits()));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) data));
        // On a fresh file the pointer is inside the header, so it is moved past the header.
        out.seek(Math.max(pos, MediaFile.WAV_HEADER));
    }

    public synchronized void close() throws IOException
    {
        flush();
        out.close();
    }
}
