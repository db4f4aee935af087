package threads;

/** Settings of the worker threads that RunnableAction runs tasks on. */
public class WorkerThreadFactory {
    public boolean preventNetworkOperations;
    public Object throwableHandler;
}
