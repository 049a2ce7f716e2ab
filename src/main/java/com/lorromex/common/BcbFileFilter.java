/*
 * Accepts files whose name starts with "som_bcb_", whatever the directory.
 */
package com.lorromex.common;

import java.io.File;
import java.io.FilenameFilter;

class BcbFileFilter implements FilenameFilter {
  public boolean accept(File file, String name) {
    return name.startsWith("som_bcb_");
  }
}
