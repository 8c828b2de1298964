package com.sun.cacao.common.instrum;

/**
 * This interface is the one for all statistics and monitoring MBean.
 */
public interface InstrumStatsMBean {

    // Counters methods

    /**
     * Returns the number of operations currently performed
     * 
     * @return number of operations
     */
    public long getOperationsCount();

    /**
     * Returns the number of operations which failed
     * 
     * @return number of failed operations
     */
    public long getFailedOperationsCount();

    /**
     * Returns the number of operations which were aborted
     * 
     * @return number of aborted operations
     */
    public long getAbortedOperationsCount();

    // Gauges methods

    /**
     * Returns the time spent to process requests (in millisecond) for all
     * operations (succeed, failed or aborted)
     * 
     * @return time spent to process requests for all operations
     */
    public long getOperationsDurationTime();

    /**
     * Returns the average time spent to process a request (in millisecond) for
     * all operations (succeed, failed or aborted)
     * 
     * @return average time spent to process a request for all operations
     */
    public long getOperationsAverageDurationTime();

    /**
     * Returns the minimum time spent to process a request (in millisecond) for
     * all operations (succeed, failed or aborted)
     * 
     * @return mininum time spent to process a request for all operations
     */
    public long getOperationsMinDurationTime();

    /**
     * Returns the maximum time spent to process a request (in millisecond) for
     * all operations (succeed, failed or aborted)
     * 
     * @return maximum time spent to process a request for all operations
     */
    public long getOperationsMaxDurationTime();

    // reset methods

    /**
     * Reset all statistics
     */
    public void resetStats();

}
