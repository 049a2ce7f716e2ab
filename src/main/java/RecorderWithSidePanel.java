/*
 * Entry point that parses the launch arguments, takes a single-instance lock and picks the
 * editor's starting view before opening the editor window. The first argument initialises AppArgs,
 * an optional 'tmps=' argument sets the screencast folder and temp directory, and later
 * 'key=value' arguments become display properties. Startup shows the recordings manager, the
 * detail view (with a DetailBackCallback queued) when a recording exists for the configured
 * captureId, or otherwise the recorder.
 */
import com.lorromex.BaseWindow;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.AppArgs;
import com.lorromex.common.FolderContext;
import com.lorromex.common.Log;
import com.lorromex.common.MethodInvoker;
import com.lorromex.common.TempDirectory;
import com.lorromex.common.WindowStateListener2;
import com.lorromex.common.ProxyState;
import com.lorromex.common.ScreencastFolder;
import com.lorromex.common.AppLock;
import com.lorromex.editor.AppletParams;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorListeners;
import com.lorromex.editor.EditorWindow;

public class RecorderWithSidePanel
{
  public static void main(String[] args)
  {
    Log.init(RecorderWithSidePanel.class.getName());

    // exitWithError ends the JVM, so every later step can rely on at least one argument.
    if (args.length < 1)
      exitWithError("incorrect_args");

    AppArgs.init(args[0]);
    int i = 1;
    if (args.length > 1 && args[1].startsWith("tmps="))
    {
      // Drops the five-character 'tmps=' prefix and splits only at the first comma, so
      // 'tmps=/a,/b,c' gives folder '/a' and temp dir '/b,c'.
      final String[] parts = args[1].substring(5).split(",", 2);

      FolderContext.set(new ScreencastFolder(parts[0]));
      Log.info("Using args tmpdir: " + parts[0]);
      TempDirectory.setDir(parts[1]);
      Log.info("Using args realtmpdir: " + parts[1]);
      // Moves past the consumed argument so the property loop starts after it.
      i++;
    }
    else
    {
      FolderContext.set(ScreencastFolder.getDefault());
    }
    AppLock lock = new AppLock(RecorderWithSidePanel.class.getName());
    // A second running instance exits here, before the skin check and window setup.
    if (!lock.tryLock())
    {
      Log.warn("Bailing since lock is already locked: " + RecorderWithSidePanel.class.getName());
      exitWithError("already_locked");
    }
    if (!EditorDisplayProperties.exists())
    {
      Log.warn("No skin properites found!!!!!");
      exitWithError("no_skin");
    }

    WindowStateListener2.init(RecorderWithSidePanel.class.getName());

    try
    {
      ProxyState.load();
    }
    catch(Exception e)
    {
      Log.error("Failed to load proxy state.", e);
    }

    final EditorDisplayProperties properties = new EditorDisplayProperties();

    boolean showManager = false;

    for (; i < args.length; i++)
    {
      Log.info("Adding property from args: " + args[i]);
      // Splits at the first '=' and drops the spaces around it, so 'showManager = true' yields
      // 'showManager' and 'true'.
      String[] parts = args[i].split("\\s*=\\s*", 2);
      if (parts[0].equalsIgnoreCase("showManager") && parts[1].equalsIgnoreCase("true"))
        showManager = true;
      else
        properties.setProperty(parts[0], parts[1]);
    }
    try
    {
      Log.info("Clearing any previously deleted screencasts before checking for existing.");
      ScreencastFolder.removeDeleted();
    }
    catch(Exception e)
    {
      Log.error("Failed to remove previous screencasts.", e);
    }

    if (!showManager)
    {
      String existing = properties.getValue("recorderbody", "captureId");
      // The folder for the id is prepared before checking whether it already holds a recording.
      if (existing != null)
        ScreencastFolder.prepareCapture(existing, FolderContext.get());
      if (existing != null && BaseWindow.hasRecording(existing))
      {
        Log.info("Found existing recording so going to detail for id: " + existing);
        // Queued so that going back from the detail view reaches the recorder page.
        EditorController.pushPage(new DetailBackCallback(existing, properties));
        AppletParams p = new AppletParams(properties);
        p.setParameter(AppletParamNames.captureId, existing);
        p.setParameter(AppletParamNames.doPlayback, AppletParamNames.doPlayback.name());
        properties.setState(EditorDisplayProperties.State.detail);
      }
      else
      {
        Log.info("NO existing recording so going to recorder for id: " + existing);
        properties.setState(EditorDisplayProperties.State.recorder);
      }
    }
    else
    {
      Log.info("Told to show manager at startup.");
      properties.setState(EditorDisplayProperties.State.recordings);
    }

    final MethodInvoker tracker = new MethodInvoker();

    EditorListeners.addListener(new EventForwarder(tracker));

    // The hook shares this tracker and lock, so a normal JVM shutdown reports onExit and frees the
    // lock.
    Runtime.getRuntime().addShutdownHook(new Thread(new ExitHook(tracker, lock)));

    // launch the editor frame
    try
    {

      EditorWindow.open(properties);
    }
    catch(Exception e)
    {
      Log.error("Failed to start EditorFrame.", e);
    }
  }

  private static void exitWithError(String code)
  {
    // A fresh invoker reports onExit with the error code before the process exits with status -1.
    MethodInvoker tracker = new MethodInvoker();
    tracker.invoke("onExit", code);
    System.exit(-1);
  }
}
