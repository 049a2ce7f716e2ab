/*
 * Opens a stream on the URL; a malformed URL or a failed connection becomes an
 * IllegalArgumentException, and the caller must close the stream.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Opens the content at a URL. */
public class UrlReader {
  public static InputStream open(String url) {
    try {
      return new URL(url).openStream();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to open: " + url, e);
    }
  }
}
