package com.sun.mfwk.instrum.me;

import java.util.Date;
import java.util.Map;

/**
 * The instrumentation of a CIM_StatisticalData: its sample interval and statistic times, and the
 * reset of its statistics.
 */
public interface CIM_StatisticalDataInstrum extends CIM_ManagedElementInstrum {

    void setSampleInterval(long n) throws MfManagedElementInstrumException;

    void setStartStatisticTime(Date d) throws MfManagedElementInstrumException;

    void setStatisticTime(Date d) throws MfManagedElementInstrumException;

    int resetSelectedStats(String[] attribute);

    /**
     * Unlike resetSelectedStats, this can fail. MfInstrumentationMBean.getStats logs such a
     * failure and keeps the attribute values.
     */
    Map getStats() throws MfManagedElementInstrumException;
}
