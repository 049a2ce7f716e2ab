/*
 * Loads a serialized HashMap from its file when the store is built, serves get, set and remove
 * under the store's lock, and writes the whole map back only on save or commit. forName hands out
 * one shared store per name, kept in a static map, under the settings folder of the folder
 * RecordingRegistry picks. A read failure is logged and leaves the map empty.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A map of values kept in one file with Java serialization; named stores are shared per name. */
public class StateStore {
  private static final Map<String, StateStore> named = new HashMap<String, StateStore>();

  private final File file;
  private HashMap<Object, Object> values = new HashMap<Object, Object>();

  public StateStore(String path) {
    this.file = new File(path);
    // A missing or unreadable file leaves the empty map, and values is replaced only when the
    // whole map was read.
    if (file.isFile()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
        values = (HashMap<Object, Object>) in.readObject();
      } catch (Exception e) {
        Log.error("Failed to read state: " + file, e);
      }
    }
  }

  /** The store named name in the recordings folder's settings folder. */
  public static synchronized StateStore forName(String name) {
    StateStore store = named.get(name);
    if (store == null) {
      // The id passed is null; the folder RecordingRegistry.get returns does not depend on it.
      File dir = new File(RecordingRegistry.get(null).getDir(), "settings");
      store = new StateStore(new File(dir, name + ".state").getPath());
      named.put(name, store);
    }
    return store;
  }

  public synchronized Object get(Object key) {
    return values.get(key);
  }

  public synchronized void set(Object key, Object value) {
    values.put(key, value);
  }

  /**
   * Same as set, but the parameter types hold keys to strings and values to serializable objects,
   * which save needs to write the map.
   */
  public void put(String key, Serializable value) {
    set(key, value);
  }

  public synchronized void remove(Object key) {
    values.remove(key);
  }

  public boolean save() {
    return save(false);
  }

  /** Writes the values to a new file that then takes the old one's place; sync forces it to the disk. */
  public synchronized boolean save(boolean sync) {
    // Writing to a side file first means a write that fails part way leaves the old file whole.
    File tmp = new File(file.getPath() + ".tmp");
    try {
      File dir = file.getAbsoluteFile().getParentFile();
      if (!dir.isDirectory() && !dir.mkdirs())
        throw new IOException("Cannot create folder " + dir);
      try (FileOutputStream out = new FileOutputStream(tmp)) {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(values);
        oos.flush();
        // With sync the bytes are forced to the disk before the rename, so the file that takes the
        // old one's place holds the full map.
        if (sync)
          out.getFD().sync();
      }
      // Where renameTo can't replace an existing file, the old one is deleted and the rename tried
      // again; if both fail, save logs the error and returns false.
      if (!tmp.renameTo(file) && !(file.delete() && tmp.renameTo(file)))
        throw new IOException("Cannot replace " + file);
      return true;
    } catch (IOException e) {
      Log.error("Failed to save state: " + file, e);
      return false;
    }
  }

  public boolean commit(boolean sync) {
    return save(sync);
  }
}
