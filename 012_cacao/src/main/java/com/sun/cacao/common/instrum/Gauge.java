package com.sun.cacao.common.instrum;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a gauge.
 * <p>
 * A gauge is used to collect statistical information about values by
 * computing min/max/avg.
 * <p>
 * Gauges are created and registered using Statistics
 * <code>createGauge</code> method.
 * <p>
 * This class is thread safe.
 */

public class Gauge {

    /**
     * minValue and maxValue mean nothing until the first sample; a sampleCount of 0 marks that
     * state.
     */
    private long minValue, maxValue, lastValue;

    /**
     * The running total is a double, so a sum of many large samples does not wrap as a long would.
     * Past 2^53 it loses precision instead.
     */
    private double totalValues;

    private long sampleCount;

    private String name;

    private Logger logger;

    private Level level;

    private int logFrequency;

    /**
     * Creates a gauge with periodic logging disabled. The logger is the one
     * named after this class and the logging level is <code>FINER</code>.
     * 
     * @param name
     *            the gauge name
     */
    public Gauge(String name) {
        this(name, 0, null, null);
    }

    /**
     * Creates a gauge.
     * 
     * @param name
     *            the gauge name
     * @param logFrequency
     *            after how many gauge value update the gauge will be logged
     * @param logger
     *            the logger to use, or null if using the logger named after
     *            this class
     * @param level
     *            the level at which logging is done, or null if using FINER
     *            level
     */
    public Gauge(String name, int logFrequency, Logger logger, Level level) {
        this.name = name;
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
    }

    /**
     * Adds a new value to the gauge.
     * 
     * @param value
     *            the new value
     */
    public synchronized void addSample(long value) {
        // The first sample sets both bounds. Later samples can then use else-if, because no value
        // can lie both below the minimum and above the maximum.
        if (this.sampleCount == 0) {
            this.minValue = value;
            this.maxValue = value;
        } else {
            if (value < this.minValue) {
                this.minValue = value;
            } else if (value > this.maxValue) {
                this.maxValue = value;
            }
        }

        this.lastValue = value;

        this.totalValues = this.totalValues + value;
        this.sampleCount++;

        // Logging is counted in samples here, so it fires exactly every logFrequency calls, unlike
        // Counter, which tests its running total.
        if ((this.logFrequency > 0)
                && (this.sampleCount % this.logFrequency == 0)) {
            this.logger.log(this.level, this.toString());
        }
    }

    /**
     * Resets the gauge.
     */
    public synchronized void reset() {
        this.minValue = 0;
        this.maxValue = 0;
        this.totalValues = 0;
        this.sampleCount = 0;
    }

    /**
     * Returns a string representing the gauge values.
     * 
     * @return the gauge string
     */
    public synchronized String toString() {
        StringBuffer gaugeString = new StringBuffer();

        // This check comes first because getAverage throws when there are no samples.
        if (this.sampleCount == 0) {
            return "Gauge " + this.name + " has 0 samples";
        }

        gaugeString.append("Gauge ").append(this.name).append(" : last=")
                .append(getLastValue()).append(", min=").append(
                        this.getMinValue()).append(", max=").append(
                        getMaxValue()).append(", avg=")
                .append(this.getAverage()).append(", samples=").append(
                        this.getSampleCount());

        return gaugeString.toString();
    }

    /**
     * Returns the minimum value of the Gauge
     * 
     * @return gauge minimum value
     */
    public long getMinValue() {
        return this.minValue;
    }

    /**
     * Returns the maximum value of the Gauge
     * 
     * @return gauge maximum value
     */
    public long getMaxValue() {
        return this.maxValue;
    }

    /**
     * Returns the gauge sample count
     * 
     * @return the gauge sample count
     */
    public long getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Returns the gauge name
     * 
     * @return the gauge name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the gauge average value
     * 
     * @return the gauge average value
     */
    public long getAverage() {
        if (this.sampleCount == 0) {
            throw new RuntimeException("No samples");
        }

        // The cast truncates toward zero. Samples 1 and 2 average 1.5, reported as 1; samples -1
        // and -2 are reported as -1.
        return (long) (this.totalValues / (double) this.sampleCount);
    }

    /**
     * Returns the last added value
     * 
     * @return the last added value
     */
    public long getLastValue() {
        return this.lastValue;
    }
}
