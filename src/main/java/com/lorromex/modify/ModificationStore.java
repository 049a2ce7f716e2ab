/*
 * Loads a recording's list of modifications by Java deserialisation of its mods file, with an
 * empty list in its place when that file gives none.
 */
package com.lorromex.modify;

import com.lorromex.MediaFile;
import com.lorromex.common.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads the modifications kept for a recording in its "mods" file. */
public class ModificationStore
{
    public List<Modification> getModifications(String fileName)
    {
        File f = new MediaFile(fileName).file("mods");
        // A missing mods file, or one that can't be opened or deserialised, gives a new empty
        // list. Read errors are logged, not thrown.
        if (f.isFile())
        {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
            {
                return (List<Modification>) in.readObject();
            }
            catch (Exception e)
            {
                Log.error("Failed to read modifications: " + f, e);
            }
        }
        return new ArrayList<Modification>();
    }
}
