package com.sun.directory.wps.task;

/**
 * A first-in first-out queue that hands objects from the threads that put them to a thread
 * that waits for them.
 */
public interface Queue {
    /** Adds o at the tail and wakes a waiting reader. */
    void enQueue(Object o);

    /** Removes and returns the head, waiting while the queue is empty. */
    Object deQueueWait() throws DequeueInterruptedException;
}
