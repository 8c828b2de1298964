package com.sun.web.search.util;

import java.util.LinkedList;

/**
 * This class is a generic thread pool. There is a queue of PooledThreads
 * which can be taken from and put back on the queue.
 */
public abstract class ThreadPool
{
    /**
     * This is the pool size used by the two-argument constructor.
     */
    public static final int NUM_THREADS = 1;
    protected LinkedList queue = new LinkedList();
    protected int numThreads;
    protected Class threadClass;
    protected String name;

    /**
     * ThreadPool constructor. Must supply a name, the thread class and the
     * number of threads you want in the pool.
     *
     * @param name Thread basename.
     * @param thread The class that will represent your threads.
     * @param numThreads How many of these are needed.
     */
    protected ThreadPool(String name, Class thread, int numThreads)
    {
        this.numThreads = numThreads;
        this.threadClass = thread;
        this.name = name;
    }

    /**
     * Start the threads and enqueue them.
     */
    public void start()
    {
        PooledThread t;
        // Each thread is started before it is enqueued, so it is already running while it sits in
        // the queue. A numThreads of zero or less starts nothing, and dequeue would then wait
        // until some other caller enqueues a thread.
        for (int x = 0; x < numThreads; x++) {
            try {
                // The thread class needs an accessible no-argument constructor and must be a
                // PooledThread subtype. If either is missing, the failure is rethrown as
                // IllegalArgumentException, and the threads started so far stay running and
                // queued.
                t = (PooledThread)threadClass.newInstance();
                t.setName(name + "_" + x);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException(
                    "Invalid or unavailable thread class.");
            }
            t.setPool(this);
            t.start();
            this.enqueue(t);
        }
    }

    /**
     * Creates a ThreadPool with one thread.
     *
     * @param name Thread basename.
     * @param thread The class that will represent your threads.
     */
    protected ThreadPool(String name, Class thread)
    {
        this(name, thread, NUM_THREADS);
    }

    /**
     * Puts the specified PooledThread on the queue.
     *
     * @param t the PooledThread to put on the queue.
     */
    public synchronized void enqueue(PooledThread t)
    {
        queue.addLast(t);
        // This wakes every thread waiting in dequeue. Each one rechecks the queue in its loop, so
        // only one of them gets this thread.
        notifyAll();
    }

    /**
     * Removes the next PooledThread from the queue, waits for one if one
     * is not available.
     *
     * @return a PooledThread from the queue, or null if the wait fails.
     */
    public synchronized PooledThread dequeue()
    {
        // The wait sits in a loop so that a spurious wakeup, or losing the race to another waiter,
        // leads to another wait rather than removeFirst on an empty list.
        while (queue.isEmpty()) {
            try {
                wait();
            } catch (Exception e) {
                // When a waiting thread is interrupted, this returns null, so callers must check
                // for null.
                return null;
            }
        }
        return (PooledThread)queue.removeFirst();
    }
}
