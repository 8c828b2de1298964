/*
 * Keeps the query's fields as named attributes in the inherited attribute store, one name per
 * accessor pair. Integers are stored boxed, and a null read back gives 0.
 */
package com.sun.management.oss.impl.pm.opstatus;

import com.sun.management.oss.impl.AttributeAccessImpl;
import com.sun.management.oss.pm.opstatus.QueryOperationalStatusMonitorValue;

public class QueryOperationalStatusMonitorValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements QueryOperationalStatusMonitorValue {
    private static final String[] ATTRIBUTE_NAMES = {
        "valueType", "measurementName", "granularityPeriod", "state"
    };

    public QueryOperationalStatusMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    /**
     * Subclasses pass a list that repeats these four names and appends their own, as
     * QueryByDNValueImpl does.
     */
    protected QueryOperationalStatusMonitorValueImpl(String[] attributeNames) {
        super(attributeNames);
    }

    public String getValueType() {
        return (String) get("valueType");
    }

    public void setValueType(String value) {
        set("valueType", value);
    }

    public String getName() {
        // The name accessors use the attribute measurementName.
        return (String) get("measurementName");
    }

    public void setName(String value) {
        set("measurementName", value);
    }

    public int getGranularityPeriod() {
        Object v = get("granularityPeriod");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setGranularityPeriod(int value) {
        set("granularityPeriod", new Integer(value));
    }

    public int getState() {
        Object v = get("state");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setState(int value) {
        set("state", new Integer(value));
    }

    public String getQueryType() {
        // QueryByDNValueImpl overrides this to report its own query type.
        return QUERY_TYPE;
    }
}
