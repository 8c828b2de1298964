/*
 * Integer codes for the three states a threshold monitor can be in, numbered from 1.
 */
package com.sun.management.oss.pm.threshold;

/**
 * Threshold monitor state.
 */
public interface ThresholdMonitorState {
    public static final int ACTIVE_ON_DUTY = 1;
    public static final int ACTIVE_OFF_DUTY = 2;
    public static final int SUSPENDED = 3;
}
