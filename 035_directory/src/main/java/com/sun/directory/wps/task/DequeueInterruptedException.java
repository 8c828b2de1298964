package com.sun.directory.wps.task;

/**
 * The thread waiting on a Queue was interrupted before anything arrived.
 */
public class DequeueInterruptedException extends Exception {
    public DequeueInterruptedException(String queueName, InterruptedException cause) {
        // The queue's name goes into the message, and the interrupt is kept as the cause.
        super("Interrupted while waiting on queue " + queueName, cause);
    }
}
