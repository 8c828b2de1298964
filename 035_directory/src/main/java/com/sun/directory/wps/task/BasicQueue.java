/*
 * Hands objects between threads in arrival order: enQueue appends and wakes waiters, and
 * deQueueWait blocks until an item exists, then removes the head.
 */
package com.sun.directory.wps.task;

import java.util.LinkedList;

/**
 * A named, unbounded Queue. Its methods synchronize on lock, or on the queue itself when lock
 * is null.
 */
public class BasicQueue implements Queue {
    private final String name;
    private final Object lock;
    private final LinkedList items = new LinkedList();

    public BasicQueue(String name, Object lock) {
        this.name = name;
        // A lock shared by several queues lets all their waiters sleep and wake on one monitor.
        this.lock = (lock == null) ? this : lock;
    }

    public void enQueue(Object o) {
        synchronized (lock) {
            items.addLast(o);
            lock.notifyAll();
        }
    }

    public Object deQueueWait() throws DequeueInterruptedException {
        synchronized (lock) {
            // A loop rather than an if, because notifyAll wakes every waiter and another may take
            // the item first.
            while (items.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new DequeueInterruptedException(name, e);
                }
            }
            return items.removeFirst();
        }
    }
}
