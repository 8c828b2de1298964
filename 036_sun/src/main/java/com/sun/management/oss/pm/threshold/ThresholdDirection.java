package com.sun.management.oss.pm.threshold;

/**
 * Direction of the exceeded threshold.
 */
public interface ThresholdDirection {
    /**
     * Attribute value has exceeded the threshold when increasing in value.
     */
    public static final int RISING = 0;
    
    /**
     * Attribute value has exceeded the threshold when decreasing in value.
     */
    public static final int FALLING = 1;
}
