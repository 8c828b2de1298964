package com.sun.cacao.common.instrum;

/**
 * Management interface that Statistics.start registers under a name built by an ObjectNameFactory
 * created with "com.sun.cacao.instrum". In Statistics, gauge resets and getGauges also cover the
 * gauges kept for counters created with a gauge. Prefix resets match with String.startsWith and
 * need a non-null prefix. Periods under 1000 ms are raised to 1000, and a second
 * startInternalThread call while the thread exists keeps the old period. getInternalThreadInterval
 * returns 0 while the thread is stopped.
 */
public interface StatisticsMBean {


    /**
     * Reset all counters
     */
    public void resetAllCounters();

    /**
     * Reset all gauges
     */
    public void resetAllGauges();

    /**
     * Reset all watermarks
     */
    public void resetAllWatermarks();

    /**
     * Reset all counters starting with a given prefix.
     * 
     * @param prefix
     *            the prefix of counters to reset
     */
    public void resetCounters(String prefix);

    /**
     * Reset all gauges starting with a given prefix.
     * 
     * @param prefix
     *            the prefix of gauges to reset
     */
    public void resetGauges(String prefix);

    /**
     * Reset all watermarks starting with a given prefix.
     * 
     * @param prefix
     *            the prefix of watermarks to reset
     */
    public void resetWatermarks(String prefix);

    /**
     * Returns all counters values in the form of an array of counters' toString
     * values. The order of retourned counters is not guaranteed an no
     * timestamp is associated with these values to ensure they correspond to a
     * given state of the counters.
     * <p>
     * This call syncronizes counter accesses but after the call, the returned
     * value does not represent a snapshot of counter's value, each counter can
     * have changed after the call is made.
     * 
     * @return an array containign counters values
     */
    public String[] getCounters();

    /**
     * Returns all gauges values in the form of an array of gauges' toString
     * values. The order of retourned gauges is not guaranteed an no timestamp
     * is associated with these values to ensure they correspond to a given
     * state of the gauges.
     * <p>
     * This call syncronizes gauges accesses but after the call, the returned
     * value does not represent a snapshot of gauge's values, each gauge can
     * have changed after the call is made.
     * 
     * @return an array containign gauges values
     */
    public String[] getGauges();

    /**
     * Returns all watermarks values in the form of an array of counters'
     * toString values. The order of retourned watermarks is not guaranteed an
     * no timestamp is associated with these values to ensure they correspond to
     * a given state of the counters.
     * <p>
     * This call syncronizes watermark accesses but after the call, the returned
     * value does not represent a snapshot of watermark's values, each watermark
     * can have changed after the call is made.
     * 
     * @return an array containign watermarks values
     */
    public String[] getWatermarks();

    /**
     * Start Instrumentation internal thread. This thread is used to
     * periodically update gauges. (If counter are also registered as gauges
     * using the same name, then the counter delta betwen to periodic sample
     * will be logged)
     * 
     * @param threadPeriodMillis
     *            thread period in milliseconds. The thread period cannot be
     *            smaller than 1000 ms.
     */
    public void startInternalThread(long threadPeriodMillis);

    /**
     * what is the Instrumentation internal thread period ?
     * 
     * @return the thread period in millisecond.
     */
    public long getInternalThreadInterval();

    /**
     * Stop Instrumentation internal thread.
     */
    public void stopInternalThread();
}
