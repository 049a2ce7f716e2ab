/*
 * Shutdown hook task: reports onExit to the tracker, then releases the application lock.
 */
import com.lorromex.common.InvocationTarget;
import com.lorromex.common.AppLock;

class ExitHook implements Runnable
{
  final InvocationTarget tracker;
  final AppLock lock;

  ExitHook(InvocationTarget tracker, AppLock lock)
  {
    this.tracker = tracker;
    this.lock = lock;
  }

  public void run()
  {
    tracker.invoke("onExit");
    lock.release();
  }
}
