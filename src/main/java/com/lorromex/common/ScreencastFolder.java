package com.lorromex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A recordings folder. Each capture id has one group of files in it, all named "<id>.<ext>"; the
 * group's "<id>.info" file marks a finished recording and "<id>.deleted" one to be removed.
 */
public class ScreencastFolder {
  private final File dir;

  public ScreencastFolder(String dir) {
    this.dir = new File(dir);
  }

  public static ScreencastFolder getDefault() {
    return new ScreencastFolder(new File(System.getProperty("user.home"),
        ".screenrecorder" + File.separator + "recordings").getPath());
  }

  public File getDir() {
    return dir;
  }

  /** The folder's path with a trailing separator, so file names can be appended. */
  public String folder() {
    return dir.getPath() + File.separator;
  }

  public File file(String id, String ext) {
    return new File(dir, id + "." + ext);
  }

  /** Every file of the capture's group. */
  public List<File> files(String id) {
    File[] all = dir.listFiles((d, name) -> name.startsWith(id + "."));
    return all == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(all));
  }

  /** Ids of the finished recordings, newest first. */
  public List<String> recordingIds() {
    List<String> ids = new ArrayList<String>();
    String[] names = dir.list();
    if (names != null)
      for (String name : names)
        if (name.endsWith(".info") && !file(name.substring(0, name.length() - 5), "deleted").exists())
          ids.add(name.substring(0, name.length() - 5));
    Collections.sort(ids, Collections.reverseOrder());
    return ids;
  }

  public void markDeleted(String id) {
    try {
      file(id, "deleted").createNewFile();
    } catch (java.io.IOException e) {
      Log.error("Failed to mark for deletion: " + id, e);
    }
  }

  public void unmarkDeleted(String id) {
    file(id, "deleted").delete();
  }

  /** Deletes the capture's files; true when none is left. */
  public boolean delete(String id) {
    boolean ok = true;
    for (File f : files(id))
      ok &= f.delete();
    return ok;
  }

  /** Removes every group marked for deletion in the current folder. */
  public static void removeDeleted() {
    ScreencastFolder f = FolderContext.get();
    String[] names = f.dir.list();
    if (names == null) return;
    for (String name : names)
      if (name.endsWith(".deleted")) {
        String id = name.substring(0, name.length() - 8);
        Log.info("Removing deleted recording: " + id);
        f.delete(id);
      }
  }

  /** Makes the folder ready to take the capture's files. */
  public static void prepareCapture(String id, ScreencastFolder f) {
    if (!f.dir.isDirectory() && !f.dir.mkdirs())
      Log.warn("Failed to create recordings folder: " + f.dir + " for id: " + id);
  }
}
