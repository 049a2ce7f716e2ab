package com.lorromex.modify;

import java.io.Serializable;

/** A change made to a recording: the name of the recording whose media is used in its place. */
public class Modification implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String fileName;
}
