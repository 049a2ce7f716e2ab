package com.lorromex.common;

import java.awt.Image;
import java.awt.Taskbar;

/** The program's icon in the Mac dock. */
public class DockIcon {
  public static void setImage(Image image) {
    if (image != null && Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.ICON_IMAGE))
      Taskbar.getTaskbar().setIconImage(image);
  }
}
