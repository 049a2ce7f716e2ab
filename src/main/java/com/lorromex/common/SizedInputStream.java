/*
 * Passes reads and close straight through to the wrapped stream, but reports a fixed size from
 * available.
 */
package com.lorromex.common;

import java.io.IOException;
import java.io.InputStream;

class SizedInputStream extends InputStream {

  final InputStream stream;
  final int size;
  
  SizedInputStream(InputStream stream, int size) {
    this.stream = stream;
    this.size = size;
  }
    
  @Override public int read() throws IOException {
    return stream.read();
  }

  @Override public int read(byte[] b) throws IOException {
    return stream.read(b);
  }

  @Override public int read(byte[] b, int off, int len) throws IOException {
    return stream.read(b, off, len);
  }

  /**
   * Returns the size given at construction every time, even after bytes have been read.
   */
  @Override public int available() {
    return size;
  }

  @Override public void close() throws IOException {
    stream.close();
  }
}
