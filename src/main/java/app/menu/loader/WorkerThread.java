/*
 * Runs either a fixed job picked by a kind code or a wrapped Runnable. Most of the int kinds start
 * set-meal loading. The two Runnable constructors set kind 9 or 10, so run() falls through to
 * Thread.run.
 */
package app.menu.loader;

import android.os.Looper;
import android.widget.Toast;

import com.jaltavio.emenupad.DishesApp;

public final class WorkerThread extends Thread
{
  public final int kind;

  public WorkerThread(int kind)
  {
    super();
    this.kind = kind;
  }

  private final void doNothing()
  {
  }

  @Override
  public void run()
  {
    switch (this.kind)
    {
    case 0:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 1:
      break;
    case 2:
      MenuDataLoader.getInstance().loadSetMeals();
      break;
    case 3:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 4:
      // A Looper is prepared so that the Toast can be shown from this worker thread.
      Looper.prepare();
      Toast.makeText(DishesApp.instance, "程序遇到问题，我们将会尽快处理。", Toast.LENGTH_LONG).show();
      Looper.loop();
      return;
    case 5:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 6:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 7:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 8:
      MenuDataLoader.getInstance().loadSetMeals();
      return;
    case 10:
      // Lowers the thread priority before running the wrapped task
      android.os.Process.setThreadPriority(9);
      super.run();
      return;
    default:
      // Thread.run executes the Runnable passed to a constructor; a thread built from an int kind
      // has none, so for it this does nothing.
      super.run();
      return;
    }
  }

  public WorkerThread(String name, Runnable runnable)
  {
    super(runnable, name);
    this.kind = 9;
  }

  public WorkerThread(Runnable runnable)
  {
    super(runnable);
    this.kind = 10;
  }
}
