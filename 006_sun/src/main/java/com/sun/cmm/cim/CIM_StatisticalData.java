/*
 * Extends CIM_ManagedElement with statistic times as Date, a sample interval with its TimeUnit,
 * and relation lookups. It can also export itself as JMX CompositeData.
 */
package com.sun.cmm.cim;

import com.sun.cmm.statistics.TimeUnit;
import java.util.Date;
import javax.management.InvalidAttributeValueException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Statistics of a managed element, over a sample interval.
 */
public interface CIM_StatisticalData extends CIM_ManagedElement {

    String elementStatisticalData_ManagedElement();
    long getSampleInterval();
    Date getStartStatisticTime();
    Date getStatisticTime();
    TimeUnit getTimeUnit();
    String[] relatedStatisticalData_StatisticalData(boolean flag) throws UnsupportedOperationException, InvalidAttributeValueException;
    String[] sapAvailableForElement_ServiceAccessPoint() throws UnsupportedOperationException;
    /**
     * Callers must handle the checked OpenDataException, which JMX raises when the open data
     * cannot be built.
     */
    CompositeData toCompositeData() throws UnsupportedOperationException, OpenDataException;
}
