package com.sun.cacao.common.instrum.impl;

/**
 * Time source of the instrumentation.
 */
public class InstrumTimes {

    /**
     * No instances; the class only holds the static time source.
     */
    private InstrumTimes() {
    }

    /**
     * @return a time in nanoseconds, for durations only
     */
    public static long getNsTime() {
	// The origin of System.nanoTime is arbitrary, so only the difference of two readings in the
	// same JVM means anything.
	return System.nanoTime();
    }
}
