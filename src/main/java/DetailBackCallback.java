/*
 * A page queued while the detail view is shown; when displayed, it switches the display state to
 * the recorder, or pushes itself back onto the page stack if the recorder body's setContinueOk
 * call returns false.
 */
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.Page;
import com.lorromex.editor.body.RecorderBody;

class DetailBackCallback implements Page
{
  final String captureId;
  final EditorDisplayProperties properties;

  DetailBackCallback(String captureId, EditorDisplayProperties properties)
  {
    this.captureId = captureId;
    this.properties = properties;
  }

  public void show()
  {
    Log.info("Got Back call from detail so loading recorder for id: " + captureId);
    // A false result keeps this page queued for a later show call.
    if (!RecorderBody.setContinueOk(true))
      EditorController.pushPage(this);
    else
      properties.setState(EditorDisplayProperties.State.recorder);
  }
}
