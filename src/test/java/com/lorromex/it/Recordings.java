/*
 * Writes a recording with the given number of frames into dir through MediaFile. Each frame is a
 * solid 160x120 picture 100 ms after the previous one, with the cursor one pixel further right.
 * The file is then finished with its size and total length. The folder context is set to dir
 * before the MediaFile is made from the id.
 */
package com.lorromex.it;

import com.lorromex.FrameWriter;
import com.lorromex.MediaFile;
import com.lorromex.common.FolderContext;
import com.lorromex.common.ScreencastFolder;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

/** Writes small recordings into a recordings folder, as the recorder does. */
public class Recordings {
  public static void make(File dir, String id, int frames) throws Exception {
    FolderContext.set(new ScreencastFolder(dir.getPath()));
    MediaFile file = new MediaFile(id);
    FrameWriter video = file.openVideo(0);
    for (int i = 0; i < frames; i++) {
      BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      // The red channel rises with i and stays below 255. For example, with 10 frames, frame 5
      // gets 5 * 255 / 10 = 127.
      g.setColor(new Color(i * 255 / frames, 80, 160));
      g.fillRect(0, 0, 160, 120);
      g.dispose();
      video.append(image, i * 100L, 10 + i, 20, 0);
    }
    video.close();
    // The length is frames * 100 ms, so 10 frames give 1000 ms.
    file.finish(new Dimension(160, 120), frames * 100L, 10);
  }
}
