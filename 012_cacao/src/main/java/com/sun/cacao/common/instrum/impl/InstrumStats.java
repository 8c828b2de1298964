/*
 * Keeps thread-safe counters of operations and their durations. Callers bump the done, failed and
 * aborted counts separately from updateTimes, which alone feeds the total, minimum, maximum and
 * average.
 */
package com.sun.cacao.common.instrum.impl;

import com.sun.cacao.common.instrum.InstrumStatsMBean;

/**
 * Counts operations (done, failed, aborted) and their durations.
 */
public class InstrumStats implements InstrumStatsMBean {

    private long operations;

    private long failedOperations;

    private long abortedOperations;

    private long totalTime;

    private long minTime;

    private long maxTime;

    /**
     * Counts calls of updateTimes, so the average divides by timed operations, not by the
     * operations count.
     */
    private long timedOperations;

    public synchronized void incrNumberOfOperations() {
	operations++;
    }

    public synchronized void incrNumberOfFailedOperations() {
	failedOperations++;
    }

    public synchronized void incrNumberOfAbortedOperations() {
	abortedOperations++;
    }

    /**
     * Adds the duration of one operation.
     */
    public synchronized void updateTimes(long duration) {
	// The first duration sets both min and max, so the zero starting values never count: durations
	// 5 then 3 give min 3, max 5 and average 4.
	if (timedOperations == 0 || duration < minTime) {
	    minTime = duration;
	}
	if (timedOperations == 0 || duration > maxTime) {
	    maxTime = duration;
	}
	totalTime += duration;
	timedOperations++;
    }

    public synchronized long getOperationsCount() {
	return operations;
    }

    public synchronized long getFailedOperationsCount() {
	return failedOperations;
    }

    public synchronized long getAbortedOperationsCount() {
	return abortedOperations;
    }

    public synchronized long getOperationsDurationTime() {
	return totalTime;
    }

    /**
     * Integer division, truncating any remainder; zero before any timed operation.
     */
    public synchronized long getOperationsAverageDurationTime() {
	return timedOperations == 0 ? 0 : totalTime / timedOperations;
    }

    public synchronized long getOperationsMinDurationTime() {
	return minTime;
    }

    public synchronized long getOperationsMaxDurationTime() {
	return maxTime;
    }

    /**
     * Clearing timedOperations makes the next duration set min and max afresh.
     */
    public synchronized void resetStats() {
	operations = failedOperations = abortedOperations = 0;
	totalTime = minTime = maxTime = timedOperations = 0;
    }
}
