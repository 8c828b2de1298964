/*
 * Holds one threshold: the attribute to watch, the value to compare against, an offset and a
 * direction. It can also make an empty descriptor to fill in.
 */
package com.sun.management.oss.impl.pm.threshold;

import com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl;
import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;
import com.sun.management.oss.pm.threshold.ThresholdDefinition;

public class ThresholdDefinitionImpl implements ThresholdDefinition {
    private PerformanceAttributeDescriptor attributeDescriptor;
    private Object value;
    private Object offset;
    /**
     * Reads 0 until set; AttributeValidator accepts only RISING or FALLING.
     */
    private int direction;

    public PerformanceAttributeDescriptor getAttributeDescriptor() {
        return attributeDescriptor;
    }

    public void setAttributeDescriptor(PerformanceAttributeDescriptor value) {
        this.attributeDescriptor = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getOffset() {
        return offset;
    }

    public void setOffset(Object value) {
        this.offset = value;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int value) {
        this.direction = value;
    }

    public PerformanceAttributeDescriptor makePerformanceAttributeDescriptor() {
        // The new descriptor is not attached; pass it to setAttributeDescriptor.
        return new com.sun.management.oss.impl.pm.measurement.PerformanceAttributeDescriptorImpl();
    }

    /**
     * Shallow copy: the descriptor, value and offset objects are shared, so a change made through
     * one copy shows in the other.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
