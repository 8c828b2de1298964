/*
 * Extends the performance monitor query with a list of distinguished names, stored as a fifth
 * attribute beside the four the parent uses, and reports the by-DN query type.
 */
package com.sun.management.oss.impl.pm.measurement;

import com.sun.management.oss.pm.measurement.QueryByDNValue;

public class QueryByDNValueImpl extends QueryPerformanceMonitorValueImpl implements QueryByDNValue {
    private static final String[] ATTRIBUTE_NAMES = {
        "valueType", "measurementName", "granularityPeriod", "state", "distinguishedNames"
    };

    public QueryByDNValueImpl() {
        // Passes the full five-name list up through the parent's protected constructor.
        super(ATTRIBUTE_NAMES);
    }

    public javax.management.ObjectName[] getDistinguishedNames() {
        return (javax.management.ObjectName[]) get("distinguishedNames");
    }

    public void setDistinguishedNames(javax.management.ObjectName[] value) {
        set("distinguishedNames", value);
    }

    public String getQueryType() {
        return QueryByDNValue.QUERY_TYPE;
    }
}
