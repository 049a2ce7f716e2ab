package com.lorromex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

/** Marks on a recording's timeline (cuts or annotations), kept in one file of its group. */
public class MarkPositions {

  /** A mark: the span [startMS, startMS + lenMS) and what it holds (an annotation list, a zoom ...). */
  public static class Mark implements Serializable, Comparable<Mark> {
    private static final long serialVersionUID = 1L;
    public long startMS;
    public long lenMS;
    public Object obj;

    public Mark(long startMS, long lenMS, Object obj) {
      this.startMS = startMS;
      this.lenMS = lenMS;
      this.obj = obj;
    }

    public int compareTo(Mark o) {
      return startMS != o.startMS ? Long.compare(startMS, o.startMS) : Long.compare(lenMS, o.lenMS);
    }

    public String toString() {
      return "Mark[" + startMS + "+" + lenMS + "]";
    }
  }

  private final File file;
  private TreeSet<Mark> marks = new TreeSet<Mark>();

  private MarkPositions(File file) {
    this.file = file;
  }

  /** Empty marks that belong to no file. */
  public static MarkPositions create() {
    return new MarkPositions(null);
  }

  /** The marks kept in file (none when it does not exist); saveMarks writes them back there. */
  public static MarkPositions read(File file) {
    MarkPositions m = new MarkPositions(file);
    if (file.isFile()) {
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
        m.marks = (TreeSet<Mark>) in.readObject();
      } catch (Exception e) {
        Log.error("Failed to read marks: " + file, e);
      }
    }
    return m;
  }

  public synchronized SortedSet<Mark> getMarks() {
    return marks;
  }

  public synchronized long getTotalCutMS() {
    long total = 0;
    for (Mark m : marks)
      total += m.lenMS;
    return total;
  }

  /** The mark starting at ms, else the one whose span holds ms, else null. */
  public synchronized Mark findMark(long ms) {
    Mark found = null;
    for (Mark m : marks) {
      if (m.startMS == ms)
        return m;
      if (m.startMS < ms && ms < m.startMS + m.lenMS)
        found = m;
    }
    return found;
  }

  public synchronized void addMark(Mark mark) {
    marks.add(mark);
  }

  public Mark addMark(long startMS, long lenMS, Object obj) {
    Mark mark = new Mark(startMS, lenMS, obj);
    addMark(mark);
    return mark;
  }

  public synchronized void removeMark(Mark mark) {
    marks.remove(mark);
  }

  public synchronized void saveMarks() {
    if (file == null)
      return;
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(marks);
    } catch (IOException e) {
      Log.error("Failed to save marks: " + file, e);
    }
  }
}
