package app.locks;

import java.util.concurrent.locks.ReentrantLock;

/** A lock of TaskHolder's lock table with the count of threads that hold or wait for it. */
public class Lock {
    public final java.util.concurrent.locks.Lock lock = new ReentrantLock();
    public int interestedThreads;
}
