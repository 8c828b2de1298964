package com.sun.cacao.common.instrum;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a watermark. It can be a low watermark or a high watermark. A new
 * value is taken into account only if it breaks the previous watmark.
 */
public class Watermark {

    private long value;

    /**
     * true keeps the smallest value passed to updateValue, false the largest.
     */
    private boolean low;

    private String name;

    private Logger logger;

    private Level level;

    private int logFrequency;

    private long sampleCount;

    /**
     * Creates a watermark with periodic logging disabled. The logger is the
     * one named after this class and the logging level is <code>FINER</code>.
     * 
     * @param name
     *            the watermark name
     * @param low
     *            does this watermark is a low watermark
     */
    public Watermark(String name, boolean low) {
        this(name, low, 0, null, null);
    }

    /**
     * Creates a watermark.
     * 
     * @param name
     *            the watermark name
     * @param low
     *            does this watermark is a low watermark
     * @param logFrequency
     *            after how many watermark value update the counter value will
     *            be logged
     * @param logger
     *            the logger to use, or null if using the logger named after
     *            this class
     * @param level
     *            the level at which logging is done, or null if using FINER
     *            level
     */
    public Watermark(String name, boolean low, int logFrequency, Logger logger,
            Level level) {
        this.name = name;
        this.low = low;
        this.value = 0;
        this.logFrequency = logFrequency;

        if (logger != null) {
            this.logger = logger;
        } else {
            this.logger = Logger.getLogger(getClass().getName());
        }

        if (level != null) {
            this.level = level;
        } else {
            this.level = Level.FINER;
        }

        // reset reads low, so it must run after low is assigned. For a low watermark it replaces
        // the 0 set above with Long.MAX_VALUE.
        reset();
    }

    /**
     * This method sets the watermark value without checking it is smaller or
     * higher than existing value, this can be used to reset the watermark to
     * some value (the reference value for this watermark) for instance when a
     * new connection is established.
     * 
     * @param newValue
     *            the new watermark value
     */
    public synchronized void setValue(long newValue) {
        // Unlike updateValue, this counts no sample and never logs.
        this.value = newValue;
    }

    /**
     * Compare two watermark values and update the watermark with the hgher or
     * lower value.
     * 
     * @param newValue
     *            the new watermark value
     */
    public synchronized void updateValue(long newValue) {
        // Every call counts as a sample even when the watermark does not move, so logging follows
        // calls rather than changes.
        this.sampleCount++;

        if (this.low) {
            if (newValue < this.value) {
                this.value = newValue;
            }
        } else {
            if (newValue > this.value) {
                this.value = newValue;
            }
        }

        if ((this.logFrequency > 0)
                && (this.sampleCount % this.logFrequency == 0)) {
            this.logger.log(this.level, this.toString());
        }
    }

    /**
     * Resets the watermark.
     */
    public synchronized void reset() {
        if (this.low) {
            // Long.MAX_VALUE lets the first update of a low watermark always take effect. Until
            // then toString shows 9223372036854775807.
            this.value = Long.MAX_VALUE;
        } else {
            // A high watermark restarts at 0, so zero and negative updates never move it.
            this.value = 0;
        }
    }

    /**
     * Returns a string representing the watermark value.
     * 
     * @return a string with the watermark value.
     */
    public synchronized String toString() {
        return "Watermark " + this.name + " : " + this.value;
    }

    /**
     * returns the watermark name.
     * 
     * @return the watermark name
     */
    public String getName() {
        return this.name;
    }
}
