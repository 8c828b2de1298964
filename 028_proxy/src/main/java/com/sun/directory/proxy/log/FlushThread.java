package com.sun.directory.proxy.log;

/**
 * A background thread that periodically flushes buffered log messages. The
 * default flush interval is 2.5 seconds, but this can be changed by calling
 * setDelay().
 */
public class FlushThread extends Thread {

    private long delay;
    private boolean shutdownRequested;
    /**
     * True only while run() is sleeping, so wakeup() interrupts the sleep and not a flush in
     * progress.
     */
    private boolean interruptible;

    /**
     * Constructor
     */
    public FlushThread() {
        super("Log Flushing Thread");
        // The default interval is 2500 ms, so loggers are flushed about every 2.5 seconds.
        delay = 2500;
        shutdownRequested = false;
        interruptible = false;

    }

    /**
     * Sets the delay between log flushes.
     * @param newDelay the delay between log flushes in milliseconds
     */
    public void setDelay(long newDelay) {
        // Takes effect from the next cycle, because the current sleep was computed with the old
        // delay.
        delay = newDelay;
    }

    @Override
    public void run() {
        long nextLoop = System.currentTimeMillis()+delay;
        while (!shutdownRequested) {
            long pause = nextLoop - System.currentTimeMillis();
            // If the last flush took longer than the delay, the sleep is skipped and the next
            // flush starts at once.
            if (pause > 0) {
                interruptible = true;
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    // No particular action to perform when interrupted
                }
                interruptible = false;
                // The interrupted flag needs to make sure it's turned off
                interrupted();
            }
            nextLoop = System.currentTimeMillis() + delay;

            Logger[] loggers = Logger.getLoggers();
            for (Logger l : loggers) {
                if (l != null) {
                    // A failure in one logger is logged and the loop moves on to the rest, so the
                    // thread keeps running.
                    try {
                        l.flush();
                        l.maintenance();
                    } catch (Exception e) {
                        Log.error(Category.LOG,
                                  "Unexpected exception",
                                  e);
                    }
                }
            }
        }
    }

    /**
     * Flushes available loggers.
     */
    public void flushNow() {
        Logger[] loggers = Logger.getLoggers();
        for (Logger l : loggers) {
            if (l != null) {
                l.flush();
            }
        }
    }

    /**
     * Wakes up the flush thread (if it is sleeping).
     */
    public void wakeup() {
        if (interruptible && !isInterrupted()) {
            interrupt();
        }
    }

    /**
     * Requests this thread to terminate.
     */
    public void shutdown() {
        shutdownRequested = true;
        // Interrupting wakes a sleeping thread, so shutdown does not wait out the full delay. A
        // flush already under way still completes first.
        interrupt();
    }
}
