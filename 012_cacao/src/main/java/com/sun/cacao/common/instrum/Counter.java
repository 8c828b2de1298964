package com.sun.cacao.common.instrum;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a simple counter.
 * <p>
 * Counter is used to collect statistical information about this application.
 * <p>
 * Counters are created and registered using Statistics
 * <code>createCounter</code> method.
 * <p>
 * This class is thread safe.
 */
public class Counter {

    private String name;

    /**
     * referenceValue holds the counter value seen at the last getDelta call; only getDelta and
     * reset move it.
     */
    private long counterValue, referenceValue;

    private Logger logger;

    private Level level;

    private int logFrequency;

    /**
     * Creates a counter with periodic logging disabled. The logger is the one
     * named after this class and the logging level is <code>FINER</code>.
     * 
     * @param name
     *            the counter name
     */
    public Counter(String name) {
        // A logFrequency of 0 turns periodic logging off; any value of 0 or below does the same in
        // incrementValue.
        this(name, 0, null, null);
    }

    /**
     * Creates a counter.
     * 
     * @param name
     *            the counter name
     * @param logFrequency
     *            after how many counter update the counter value will be
     *            logged
     * @param logger
     *            the logger to use, or null if using the logger named after
     *            this class
     * @param level
     *            the level at which logging is done, or null if using FINER
     *            level
     */
    public Counter(String name, int logFrequency, Logger logger, Level level) {
        this.name = name;
        this.logFrequency = logFrequency;

        if (logger != null) {
            this.logger = logger;
        } else {
            // getClass() gives the runtime class, so a subclass logs under its own name.
            this.logger = Logger.getLogger(getClass().getName());
        }

        if (level != null) {
            this.level = level;
        } else {
            this.level = Level.FINER;
        }
    }

    /**
     * Increments the counter value by 1.
     */
    public synchronized void incrementValue() {
        incrementValue(1);
    }

    /**
     * Increments the counter value by a given value.
     * 
     * @param increment
     *            by how much the counter value should be updated
     */
    public synchronized void incrementValue(long increment) {
        this.counterValue = this.counterValue + increment;
        // Logging fires only when the new total is an exact multiple of logFrequency, not once
        // every logFrequency calls. With a frequency of 10 and increments of 3, the totals run 3,
        // 6, 9, 12 and so on, and the first log is at 30.
        if ((this.logFrequency > 0)
                && (this.counterValue % this.logFrequency == 0)) {
            this.logger.log(this.level, this.toString());
        }

    }

    /**
     * Returns the counter value.
     * 
     * @return the counter value.
     */
    public long getValue() {
        return this.counterValue;
    }

    /**
     * Returns the difference between the current counter value and the value
     * at the last call to <code>getDelta</code>. This can be used if the
     * counter is used as a gauge (to be able to compute at a given time how
     * much the counter has moved since the last call to <code>getDelta</code>
     * 
     * @return the delta between current counter value and value at last call to
     *         getDelta.
     */
    public synchronized long getDelta() {
        // Each call consumes the delta by moving the reference to the current value. The
        // Statistics internal thread calls this for counters created with a gauge, so any other
        // caller shares that reference.
        long delta = this.counterValue - this.referenceValue;
        this.referenceValue = this.counterValue;
        return delta;
    }

    /**
     * Resets the counter value and the reference counter value returned by
     * getDelta to 0.
     */
    public synchronized void reset() {
        this.counterValue = 0;
        // Zeroing the reference keeps the next delta from going negative. At value 500 and
        // reference 400, a reset without it would make the next getDelta return -400.
        this.referenceValue = 0;
    }

    /**
     * Returns a string representing the counter value.
     * 
     * @return a string with the counter value.
     */
    public synchronized String toString() {
        return "Counter " + this.name + " : " + this.counterValue;
    }

    /**
     * returns the counter name.
     * 
     * @return the counter name
     */
    public String getName() {
        return this.name;
    }
}
