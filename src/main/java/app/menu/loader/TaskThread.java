package app.menu.loader;

/**
 * Background thread started for a job of the weighing dialog; kind names the job and target is
 * the callback that started it.
 */
public final class TaskThread extends Thread
{
    public final int kind;
    public final Object target;

    public TaskThread(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }
}
