/*
 * Takes an exclusive operating-system file lock on a file in the system temp folder. tryLock keeps
 * the channel open only while the lock is held, and release frees the lock and closes the channel.
 */
package com.lorromex.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/** A lock held by one process at a time, named so that all processes find the same lock file. */
public class AppLock {
  private final File file;
  private FileChannel channel;
  private FileLock lock;

  public AppLock(String name) {
    file = new File(System.getProperty("java.io.tmpdir"), name + ".lock");
  }

  public synchronized boolean tryLock() {
    try {
      channel = new RandomAccessFile(file, "rw").getChannel();
      // A null result means another process holds the lock, and an OverlappingFileLockException
      // means this JVM already holds it; both count as failure.
      lock = channel.tryLock();
    } catch (IOException | OverlappingFileLockException e) {
      lock = null;
    }
    if (lock == null) closeChannel();
    return lock != null;
  }

  public synchronized void release() {
    try {
      if (lock != null) lock.release();
    } catch (IOException e) {
      Log.error("Failed to release lock: " + file, e);
    }
    lock = null;
    closeChannel();
  }

  private void closeChannel() {
    try {
      if (channel != null) channel.close();
    } catch (IOException e) {
      Log.error("Failed to close lock: " + file, e);
    }
    channel = null;
  }
}
