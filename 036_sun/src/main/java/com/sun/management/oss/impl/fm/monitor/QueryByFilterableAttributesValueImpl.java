/*
 * A query that filters alarms by attributes. Its six criteria are kept in the inherited name-keyed
 * store that is set up from ATTRIBUTE_NAMES. The primitive criteria are boxed on write and unboxed
 * on read, and a criterion that was never set reads as 0 rather than null, so callers cannot tell
 * "unset" from "set to 0" through these getters. getQueryType returns the interface constant, not
 * a stored value.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.QueryByFilterableAttributesValue;
import com.sun.management.oss.impl.AttributeAccessImpl;

public class QueryByFilterableAttributesValueImpl extends com.sun.management.oss.impl.AttributeAccessImpl implements QueryByFilterableAttributesValue {
    /**
     * These names are the keys the accessors pass to get and set, and they are the only names
     * given to the superclass constructor.
     */
    private static final String[] ATTRIBUTE_NAMES = {
        "alarmAckState", "alarmType", "managedObjectClass", "managedObjectInstance", "perceivedSeverity", "timeConstraint"
    };

    public QueryByFilterableAttributesValueImpl() {
        super(ATTRIBUTE_NAMES);
    }

    public int getAlarmAckState() {
        Object v = get("alarmAckState");
        // A null slot, meaning never set, is read as 0.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    public void setAlarmAckState(int value) {
        set("alarmAckState", new Integer(value));
    }

    public String getAlarmType() {
        return (String) get("alarmType");
    }

    public void setAlarmType(String value) {
        set("alarmType", value);
    }

    public String getManagedObjectClass() {
        return (String) get("managedObjectClass");
    }

    public void setManagedObjectClass(String value) {
        set("managedObjectClass", value);
    }

    public javax.management.ObjectName getManagedObjectInstance() {
        return (javax.management.ObjectName) get("managedObjectInstance");
    }

    public void setManagedObjectInstance(javax.management.ObjectName value) {
        set("managedObjectInstance", value);
    }

    public short getPerceivedSeverity() {
        Object v = get("perceivedSeverity");
        // The value is stored as a Short, so anything else placed under this key would fail this
        // cast.
        return v == null ? 0 : ((Short) v).shortValue();
    }

    public void setPerceivedSeverity(short value) {
        set("perceivedSeverity", new Short(value));
    }

    public java.util.Date getTimeConstraint() {
        return (java.util.Date) get("timeConstraint");
    }

    public void setTimeConstraint(java.util.Date value) {
        set("timeConstraint", value);
    }

    public String getQueryType() {
        return QUERY_TYPE;
    }
}
