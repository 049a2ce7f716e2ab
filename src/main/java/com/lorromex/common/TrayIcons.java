/*
 * Keeps one TrayIcon, created by the first setIcon or setMenu and only updated afterwards, so
 * repeated calls never add a second icon to the tray.
 */
package com.lorromex.common;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

/** The program's icon in the system tray, with its menu. */
public class TrayIcons {
  private static TrayIcon icon;

  public static Image getIcon() {
    return icon == null ? null : icon.getImage();
  }

  public static void setIcon(Image image) {
    // Null gives a blank transparent 16 by 16 image, which lets setMenu create the icon before any
    // picture is set.
    if (image == null) image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    if (icon != null) {
      icon.setImage(image);
      return;
    }
    icon = new TrayIcon(image);
    icon.setImageAutoSize(true);
    try {
      SystemTray.getSystemTray().add(icon);
    } catch (AWTException e) {
      Log.error("Failed to add tray icon.", e);
    }
  }

  public static void setMenu(PopupMenu menu) {
    if (icon == null) setIcon(null);
    icon.setPopupMenu(menu);
  }
}
