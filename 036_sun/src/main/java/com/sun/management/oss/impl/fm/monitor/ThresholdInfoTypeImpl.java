/*
 * A mutable holder for threshold-crossing details: when the threshold was armed, which object was
 * observed, the value it had and the threshold definition. Each setter stores its argument by
 * reference, with no checks and no copying.
 */
package com.sun.management.oss.impl.fm.monitor;

import com.sun.management.oss.fm.monitor.ThresholdInfoType;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

public class ThresholdInfoTypeImpl implements ThresholdInfoType {
    private java.util.Date armTime;
    private javax.management.ObjectName observedObject;
    /**
     * Kept as a plain Object so that any value type fits; nothing checks it against
     * thresholdDefinition.
     */
    private Object observedValue;
    private com.sun.management.oss.pm.threshold.ThresholdDefinition thresholdDefinition;

    public java.util.Date getArmTime() {
        return armTime;
    }

    /**
     * The Date is kept by reference, so later changes to the caller's object show through
     * getArmTime.
     */
    public void setArmTime(java.util.Date value) {
        this.armTime = value;
    }

    public javax.management.ObjectName getObservedObject() {
        return observedObject;
    }

    public void setObservedObject(javax.management.ObjectName value) {
        this.observedObject = value;
    }

    public Object getObservedValue() {
        return observedValue;
    }

    public void setObservedValue(Object value) {
        this.observedValue = value;
    }

    public com.sun.management.oss.pm.threshold.ThresholdDefinition getThresholdDefinition() {
        return thresholdDefinition;
    }

    public void setThresholdDefinition(com.sun.management.oss.pm.threshold.ThresholdDefinition value) {
        this.thresholdDefinition = value;
    }
}
