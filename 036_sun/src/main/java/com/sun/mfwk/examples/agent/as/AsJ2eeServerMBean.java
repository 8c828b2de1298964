/*
 * Standard MBean interface exposing attributes serverVendor and startTime.
 */
package com.sun.mfwk.examples.agent.as;

public interface AsJ2eeServerMBean {
    public String getserverVendor();
    public long getstartTime();
}
