package app.queue;

/** An entry of TaskHolder's task queue, linked to the entry after it. */
public class Task {
    public Task next;
}
