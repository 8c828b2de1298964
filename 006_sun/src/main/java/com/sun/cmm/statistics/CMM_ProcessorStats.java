package com.sun.cmm.statistics;

import javax.management.InvalidAttributeValueException;

/**
 * Statistics of a processor.
 */
public interface CMM_ProcessorStats extends CMM_Statistic {

    /**
     * Class name string for this type, kept equal to the interface name.
     */
    static final String CMM_CREATIONCLASSNAME = "CMM_ProcessorStats";

    int getCpuId();
    long getIdleTime();
    long getInterrupts();
    float getPercentIdleTime();
    float getPercentInterrupts();
    float getPercentSystemTime();
    float getPercentUserTime();
    float getPercentWaitTime();
    long getSystemTime();
    long getTotalTime();
    long getUserTime();
    long getWaitTime();
    /**
     * No checked exception is declared, so a failure here can only surface as an unchecked
     * exception.
     */
    void initialize();
    /**
     * Only InvalidAttributeValueException is checked and must be caught or declared by callers.
     */
    int resetSelectedStats(String[] stringArr) throws UnsupportedOperationException, InvalidAttributeValueException;
}
