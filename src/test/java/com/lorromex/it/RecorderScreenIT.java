/*
 * Runs the recorder's screen as a separate program through Launch with a RecorderAct scenario,
 * turns the "seen" lines it prints into named integer arrays, and checks the layout of the
 * rectangle, bar, tip and size label, the size menu, the hide toggle and the cancel question. Each
 * test calls act once, and act also keeps the raw output in out for checks on exact lines.
 */
package com.lorromex.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The recorder's screen of a start without showManager, used through the mouse (RecorderAct). */
class RecorderScreenIT {
  String out;

  /**
   * A "seen" line holds name and value pairs after its first field. A value is kept only if it is
   * "null" (stored as null), six hex digits (a one-element array holding the colour) or a comma
   * list of integers ("10,20,646,486" gives {10,20,646,486}). Any other value is dropped, so get
   * returns null both for a name never seen and for one seen as null. A later pair with the same
   * name replaces an earlier one.
   */
  Map<String, int[]> act(String scenario) throws Exception {
    // One property per entry of RecorderAct.SKIN, numbered by its index, is passed to the launched
    // program as an extra argument.
    String[] skin = new String[RecorderAct.SKIN.length];
    for (int i = 0; i < skin.length; i++)
      skin[i] = "som.*.applet.skin" + i + "=-som.*." + RecorderAct.SKIN[i];
    out = Launch.act("RecorderAct", Launch.tempDir(), 600, scenario, skin);
    // The program must report showing first; on failure the whole output is shown.
    assertTrue(out.startsWith("doCapture\tshowing\n"), out);
    Map<String, int[]> seen = new HashMap<>();
    for (String line : out.split("\n")) {
      String[] f = line.split("\t");
      // The test i + 1 < f.length stops at the last complete pair, so an odd trailing field is
      // skipped.
      for (int i = 1; f[0].equals("seen") && i + 1 < f.length; i += 2)
        if (f[i + 1].matches("null|[0-9a-f]{6}|[-0-9,]+,[-0-9]+"))
          seen.put(f[i], f[i + 1].equals("null") ? null : f[i + 1].contains(",")
              ? Arrays.stream(f[i + 1].split(",")).mapToInt(Integer::parseInt).toArray()
              : new int[] {Integer.parseInt(f[i + 1], 16)});
    }
    return seen;
  }

  @Test
  void rectangleShowsWithTheBarUnderItAndTheStartTipUnderRecord() throws Exception {
    Map<String, int[]> seen = act("screen");
    int[] rect = seen.get("rect"), bar = seen.get("bar"), rec = seen.get("rec"), tip = seen.get("tip");
    assertEquals(646, rect[2]); // 640 x 480 and a border of 3
    assertEquals(486, rect[3]);
    // The arrays are x, y, width, height, so this is the space between the rectangle's bottom and
    // the bar's top, which must be 0 to 20 pixels.
    int gap = bar[1] - (rect[1] + rect[3]);
    assertTrue(gap >= 0 && gap <= 20, "gap " + gap);
    // Centres may differ by up to 2 pixels, allowing for halving odd widths in integers.
    assertEquals(rect[0] + rect[2] / 2, bar[0] + bar[2] / 2, 2);
    // The tip's top must touch the bottom of the record button exactly.
    assertEquals(rec[1] + rec[3], tip[1]);
    assertEquals(rec[0] + rec[2] / 2, tip[0] + tip[2] / 2, 2);
  }

  @Test
  void draggingAHandleResizesTheRectangleAndTheSizeLabelFollows() throws Exception {
    Map<String, int[]> seen = act("screen");
    int[] rect = seen.get("rect"), resized = seen.get("resized"), during = seen.get("while"), label = seen.get("label");
    // Only the width and height grow, by 60 and 40, while the origin stays, so the drag is at the
    // bottom right corner.
    assertEquals(List.of(rect[0], rect[1], rect[2] + 60, rect[3] + 40),
        List.of(resized[0], resized[1], resized[2], resized[3]));
    // During the drag the width already equals the final one.
    assertEquals(resized[2], during[2]);
    int right = during[0] + during[2], bottom = during[1] + during[3];
    assertEquals(right, label[0] + label[2], 10); // at the dragged corner
    assertEquals(bottom, label[1] + label[3], 10);
  }

  @Test
  void sizeMenuSetsASizeAndFullScreen() throws Exception {
    Map<String, int[]> seen = act("size");
    assertEquals(326, seen.get("last")[2]); // 320 x 240
    assertEquals(246, seen.get("last")[3]);
    assertEquals(null, seen.get("first")); // full screen: no rectangle
    assertTrue(seen.get("bar") != null);
  }

  @Test
  void hideToggleShowsItsLooksAndHidesAndShowsTheRectangle() throws Exception {
    Map<String, int[]> seen = act("hide");
    assertEquals(0x96c80a, seen.get("hover")[0]);
    assertEquals(0xc8960a, seen.get("down")[0]);
    assertEquals(null, seen.get("hidden"));
    assertTrue(seen.get("shown") != null);
  }

  @Test
  void cancelAsksAndYesEndsTheProgram() throws Exception {
    // The output must end with done 0 followed by onExit, with nothing printed after it.
    act("cancel");
    assertTrue(out.contains("seen\tasked\tStop the recorder"), out);
    assertTrue(out.contains("seen\tstays\ttrue\n"), out);
    assertTrue(out.endsWith("doCapture\tdone\t0\nonExit\n"), out);
  }
}
