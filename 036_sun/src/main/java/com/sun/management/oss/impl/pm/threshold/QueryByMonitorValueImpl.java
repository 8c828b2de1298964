/*
 * Query value whose attributes are kept under names in the inherited AttributeAccessImpl store
 * rather than in fields. Each accessor reads or writes one named entry, and ints are boxed as
 * Integer.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.impl.AttributeAccessImpl;
import com.sun.management.oss.pm.threshold.QueryByMonitorValue;

public class QueryByMonitorValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements QueryByMonitorValue {
    /**
     * Names this class uses. A subclass passes its own longer list through the protected
     * constructor.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "valueType", "thresholdName", "thresholdGranularityPeriod", "thresholdState"
    };

    public QueryByMonitorValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    protected QueryByMonitorValueImpl(String[] attributeNames) {
        super(attributeNames);
    }

    public String getValueType() {
        return (String) get("valueType");
    }

    public void setValueType(String value) {
        set("valueType", value);
    }

    public String getName() {
        return (String) get("thresholdName");
    }

    public void setName(String value) {
        set("thresholdName", value);
    }

    public int getGranularityPeriod() {
        Object v = get("thresholdGranularityPeriod");
        // An unset period reads as 0. A stored value must be an Integer, or the cast fails.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setGranularityPeriod(int value) {
        set("thresholdGranularityPeriod", new Integer(value));
    }

    public int getState() {
        Object v = get("thresholdState");
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setState(int value) {
        set("thresholdState", new Integer(value));
    }

    public String getQueryType() {
        // Subclasses override this to return their own constant.
        return QUERY_TYPE;
    }
}
