package com.lorromex.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

  /** Unzip the first entry of a zipped stream to a file */
  public static void unzip(InputStream fin, String outputFile) throws IOException {
    // Only the first entry is extracted; any further entries are ignored.
    try (ZipInputStream zin = new ZipInputStream(fin)) {
      // getNextEntry must be called to advance to the first entry
      zin.getNextEntry();
      // The second argument is opened as the output file path itself.
      writeEntry(zin, outputFile);
    }
  }
  
  private static void writeEntry(ZipInputStream zin, String filename) throws IOException {
    Log.debug("UnZipping " + filename);
    try (FileOutputStream fos = new FileOutputStream(filename)) {
      byte[] buffer = new byte[512];
      int len;
      // If the stream has no entries the read returns -1 at once and an empty file is written.
      while ((len = zin.read(buffer)) != -1)
        fos.write(buffer, 0, len);
    }
  }
}
