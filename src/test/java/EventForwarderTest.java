/*
 * Checks that an EventForwarder passes capture and export events to its callback as the name and
 * the comma-joined arguments, and drops playback and caption events.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EventForwarderTest {
  @Test
  void editorEventsReachTheTrackerButPlaybackAndCaptionsDoNot() {
    List<String> calls = new ArrayList<>();
    EventForwarder forwarder = new EventForwarder((name, args) -> {
      calls.add(name + " " + String.join(",", args));
      return null;
    });
    forwarder.onEvent("doCapture", "done", "12");
    forwarder.onEvent("doPlayback", "showing");
    forwarder.onEvent("setCaptions", "x");
    forwarder.onEvent("doExport", "exporting", "40");
    // The forwarded calls keep the order in which they were sent.
    assertEquals(List.of("doCapture done,12", "doExport exporting,40"), calls);
  }
}
