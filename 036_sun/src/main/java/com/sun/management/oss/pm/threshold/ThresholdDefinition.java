package com.sun.management.oss.pm.threshold;

import com.sun.management.oss.pm.measurement.PerformanceAttributeDescriptor;

import java.io.Serializable;

/**
 * A threshold pairs one performance attribute with a trigger value, a reset offset and a
 * direction. The getters declare IllegalStateException and the setters IllegalArgumentException,
 * so a value must be set before it is read. Direction is an int rather than an enum, so its valid
 * values are the ThresholdDirection constants RISING (0) and FALLING (1).
 */
public interface ThresholdDefinition extends Serializable, Cloneable {
 
    /** @see Object#clone() */
    public Object clone();
    
    /**
     * Set the perfomance attribute for which the threshold is applied.
     **/
    public void setAttributeDescriptor(PerformanceAttributeDescriptor attributeDescriptor) throws IllegalArgumentException;
    
    /**
     * Get the perfomance attribute for which the threshold is applied.
     **/
    public PerformanceAttributeDescriptor getAttributeDescriptor() throws IllegalStateException;
    
    /** Make empty PerformanceAttributeDescriptor instance */
    public PerformanceAttributeDescriptor makePerformanceAttributeDescriptor();
    
    
    /**
     * Set the threshold value for the monitored attribute.
     **/
    public void setValue(Object value) throws IllegalArgumentException;
    
    /**
     * Get the threshold value for the monitored attribute.
     **/
    public Object getValue() throws IllegalStateException;
    
    
    
    /**
     * Set the reset threshold/offset value for the monitored attribute.
     **/
    public void setOffset(Object value) throws IllegalArgumentException;
    
    /**
     * Get the reset threshold/offset value for the monitored attribute.
     **/
    public Object getOffset() throws IllegalStateException;
    
    
    /**
     * Set the direction of the exceeded threshold for the monitored attribute.
     **/
    public void setDirection(int direction) throws IllegalArgumentException;
    
    
    /**
     * Get the direction of the exceeded threshold for the monitored attribute.
     **/
    public int getDirection() throws IllegalStateException;
}
