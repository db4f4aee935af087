/*
 * Keeps released locks in a bounded deque, and offer drops any lock that arrives once maxSize are
 * held.
 */
package app.pool;

import app.locks.Lock;

import java.util.ArrayDeque;

/** Keeps up to maxSize released locks for reuse. */
public class Pool {
    private final int maxSize;
    private final ArrayDeque<Lock> locks = new ArrayDeque<>();

    public Pool(int maxSize) {
        this.maxSize = maxSize;
    }

    public void offer(Lock lock) {
        // Locking on the deque makes the size check and the add one step, so concurrent offers
        // never push it past maxSize.
        synchronized (locks) {
            if (locks.size() < maxSize) {
                locks.offer(lock);
            }
        }
    }
}
