package com.lorromex;

import com.lorromex.common.MarkPositions;

import java.io.File;

/** The kinds of marks kept beside a recording, each in a file of its group. */
public enum ModType
{
    cuts("marks"), annotations("annot");

    private final String ext;

    ModType(String ext)
    {
        this.ext = ext;
    }

    public File file(String name)
    {
        return new MediaFile(name).file(ext);
    }

    /** The path of the recording's file of this kind, null when it has none. */
    public String findFile(String name)
    {
        File f = file(name);
        return f.isFile() ? f.getPath() : null;
    }

    public MarkPositions readMarks(String name)
    {
        return MarkPositions.read(file(name));
    }
}
