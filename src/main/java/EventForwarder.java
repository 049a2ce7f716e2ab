/*
 * Relays editor events by name to an invocation target, dropping playback and caption events.
 */
import com.lorromex.common.InvocationTarget;
import com.lorromex.editor.EditorEventListener;

class EventForwarder implements EditorEventListener
{
  final InvocationTarget target;

  EventForwarder(InvocationTarget target)
  {
    this.target = target;
  }

  public void onEvent(String eventName, String... args)
  {
    // These two events never reach the target.
    if (eventName.equals("doPlayback") || eventName.equals("setCaptions"))
      return;

    target.invoke(eventName, args);
  }
}
